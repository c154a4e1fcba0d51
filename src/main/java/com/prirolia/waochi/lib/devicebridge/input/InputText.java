/*
 * Shows a single-line text input overlay with OK and Cancel buttons and returns the entered text
 * to the native side. show stores the tag, hint, default text and length limit in a static bean,
 * and posts startUI to the UI thread. That bean also records which view had focus when it was
 * created. On a button press, _endUI hides the keyboard, disables the field, gives focus back to
 * that earlier view, removes the overlay and sends the result on the GL thread. There the bean is
 * cleared, which lets the next show call go ahead; until then, show returns -1.
 */
package com.prirolia.waochi.lib.devicebridge.input;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

public class InputText extends DeviceBridgeSubViewAbstract
{
    private EditText _inputtext;

    private Button _btnCancel;
    private Button _btnOk;
    
    private static DataBean _s_Bean;
    
    public static int show(final int tag
                         , final String placeholder
                         , final String defaultStr
                         , final int maxlength
                           )
    {
        // The bean becomes null again only after the GL-thread callback, so while an input is
        // pending, a new request is refused with -1.
        if (_s_Bean != null)
        {
            return -1;
        }
        //パラメータと現在のビューを詰めて保持させておく
        _s_Bean = new DataBean();
        _s_Bean.tag = tag;
        _s_Bean.placeholder = placeholder;
        _s_Bean.defaultStr = defaultStr;
        _s_Bean.maxlength = maxlength;
        
        //UIスレッドで表示開始
        DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Each request gets its own instance for its views; all parameters are read back
                // from the static bean.
                final InputText dl = new InputText();
                dl.startUI();
            }
        });
        
        return 0;
    }

    public void startUI()
    {
        //オリジナルの入力レイアウトを生成します
        _view = _activity.getLayoutInflater().inflate(R.layout.game_input_text_layout, null);
        _activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        //ゲームビューに重ねた入力用のEditTexからの入力を受け付ける
        _inputtext = (EditText) _activity.findViewById(R.id.game_input_text_layout_inputtext);

        //ボタンイベント登録
        _btnCancel = (Button) _activity.findViewById(R.id.game_input_text_layout_btn_cancel);
        _btnOk = (Button) _activity.findViewById(R.id.game_input_text_layout_btn_ok);
        _btnCancel.setOnClickListener(this);
        _btnOk.setOnClickListener(this);

        _inputtext.setHint(_s_Bean.placeholder);
        _inputtext.setText(_s_Bean.defaultStr);

        //入力フィルター（文字数など）設定
        InputFilter[] filters = new InputFilter[1];
        // LengthFilter limits typed or pasted text to maxlength characters; with a maxlength of 0,
        // nothing can be entered.
        filters[0] = new InputFilter.LengthFilter(_s_Bean.maxlength);
        _inputtext.setFilters(filters);

        //１行に最大文字数まで並ぶようにするようにする
        _inputtext.setHorizontallyScrolling(true);

        //オートコンプリートなど無効化
        _inputtext.setInputType(InputType.TYPE_CLASS_TEXT);
        //黒文字に
        _inputtext.setTextColor(Color.BLACK);
        //完了ボタンを出す
        _inputtext.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
    
    //ボタンイベント
    @Override
    public void onClick(View v)
    {
        if (v instanceof Button)
        {
            // Only the OK button returns the typed text; every other button cancels and sends an
            // empty string.
            if (v == _btnOk)
            {
                LogD(_inputtext.getText().toString());
                _endUI(false, _inputtext.getText().toString());
            } else {
                LogD("");
                _endUI(true, "");
            }
        }
    }
    
    //入力終了
    protected void _endUI(final boolean isCancelF, final String returnStrF)
    {
        // This guard makes the teardown and the callback happen at most once, even if both buttons
        // are tapped quickly.
        if (_isEnd) { return; }
        _isEnd = true;

        //ソフトキーボド非表示
        InputMethodManager manager = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(_inputtext.getWindowToken(), 0);

         //EditTextを無効化
        _inputtext.setRawInputType(InputType.TYPE_NULL);

        //フォーカスを外す
        _inputtext.clearFocus();

        //元のビューにフォーカスを戻す
        if (_s_Bean.currentview != null) {
            // currentview was captured when show built the bean, before the overlay existed, so
            // focus goes back to the view that held it before input began.
            _s_Bean.currentview.requestFocus();
        }

        //入力フォームを削除
        ((FrameLayout)(_view.getParent())).removeView(_view);
        
        //ネイティブにこのまま値を返す
        DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
            public void run() {
                // The tag is read here, and the bean is cleared only afterwards, so _s_Bean must
                // not be reset earlier.
                DeviceBridge.viewInputFormTextCallback(isCancelF, _s_Bean.tag, returnStrF);
                _s_Bean = null;
            }
        });
    }

    private static class DataBean
    {
        public int tag = 0;
        public String placeholder = "";
        public String defaultStr = "";
        public int maxlength = 0;
        public View currentview = null;
        
        public DataBean()
        {
            // This runs in the bean's constructor, during show, so it records the focus state from
            // before the overlay was added.
            currentview = DeviceBridgeActivity.getActivity().getCurrentFocus();
        }
    }
}
