package jp.renrevex.apphelp.http.com_loopj_android_http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Wrapper around the Apache {@link Cookie} class which provides
 * serialization.
 */
public class SerializableCookie implements Serializable {

	private static final long serialVersionUID = 6374381828722046732L;

	/**
	 * Being transient and never set by deserialization, this stays null in a deserialized
	 * instance; only the rebuilt clientCookie is available there.
	 */
	private final transient Cookie cookie;
	private transient BasicClientCookie clientCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * Returns the cookie rebuilt by readObject when present, otherwise the one given to the
	 * constructor.
	 */
	public Cookie getCookie() {
		Cookie bestCookie = cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}
		return bestCookie;
	}

	/**
	 * Store name, value, comment, domain, expiry date, path, version and
	 * secure flag of the cookie.
	 * 
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The write order here must match the read order in readObject exactly. Version and secure
		// are written as primitives.
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(cookie.getExpiryDate());
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.isSecure());
	}

	/**
	 * Construct a {@link BasicClientCookie}, then hydrate it by retrieving the
	 * cookie properties from the given {@link ObjectInputStream}.
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Name and value are read first because the BasicClientCookie constructor needs them
		// before the remaining fields are set.
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		clientCookie = new BasicClientCookie(name, value);
		clientCookie.setComment((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setExpiryDate((Date) in.readObject());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
	}
}
