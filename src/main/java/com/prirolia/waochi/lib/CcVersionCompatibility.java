package com.prirolia.waochi.lib;

/**
 * Types shared with the Cocos2d-x side. The game sends a type as its index, so the constants keep
 * the order of Cocos2d-x's Value::Type.
 */
public class CcVersionCompatibility {
	public enum CCValueType {
		NONE,
		BYTE,
		INTEGER,
		UNSIGNED,
		FLOAT,
		DOUBLE,
		BOOLEAN,
		STRING,
		VECTOR,
		MAP,
		INT_KEY_MAP
	}
}
