/*
 * Shows a year/month/day date picker laid over the current activity content and hands the chosen
 * date back to the native side as three decimal strings. The static show stores the request in a
 * shared static bean and posts startUI to the UI thread, which builds the overlay from that bean.
 * A button press leads to _endUI, which removes the overlay and posts the callback to the GL
 * thread. That runnable clears the bean, so only one picker can be pending at a time, and show
 * returns -1 until the callback has run.
 */
package com.prirolia.waochi.lib.devicebridge.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

public class InputDateYmd extends DeviceBridgeSubViewAbstract implements DatePicker.OnDateChangedListener
{
    private DatePicker _datepicker;

    private Button _btnCancel;
    private Button _btnOk;
    
    private static DataBean _s_Bean;
    
    public static int show(final int tag
                         , final String defaultY
                         , final String defaultM
                         , final String defaultD
                           )
    {
        // The bean is cleared only inside the GL-thread runnable in _endUI, so a call made before
        // the previous callback has run shows nothing and returns -1.
        if (_s_Bean != null)
        {
            return -1;
        }
        //パラメータを詰めて保持させておく
        _s_Bean = new DataBean();
        // The defaults stay strings here; startUI parses them with Integer.parseInt, so a null or
        // non-numeric value throws NumberFormatException on the UI thread rather than here.
        _s_Bean.tag = tag;
        _s_Bean.defaultY = defaultY;
        _s_Bean.defaultM = defaultM;
        _s_Bean.defaultD = defaultD;
        
        //UIスレッドで表示開始
        DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // A new instance is made for each request: the views live in instance fields,
                // while the parameters come from the static bean.
                final InputDateYmd dl = new InputDateYmd();
                dl.startUI();
            }
        });
        
        return 0;
    }

    public void startUI()
    {
        //オリジナルの入力レイアウトを生成します
        _view = _activity.getLayoutInflater().inflate(R.layout.game_input_date_ymd_layout, null);
        // The layout fills the whole content area on top of the existing views, and _endUI removes
        // it again through its parent FrameLayout.
        _activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        // findViewById searches the activity's whole content, so these ids must not also appear in
        // other layouts added to the activity.
        _datepicker = (DatePicker) _activity.findViewById(R.id.game_input_date_ymd_layout_datePicker);

        //ボタンイベント登録
        _btnCancel = (Button) _activity.findViewById(R.id.game_input_date_ymd_layout_btn_cancel);
        _btnOk = (Button) _activity.findViewById(R.id.game_input_date_ymd_layout_btn_ok);
        _btnCancel.setOnClickListener(this);
        _btnOk.setOnClickListener(this);

        // DatePicker months are 0-based, so one is subtracted here and added back on return; for
        // example, a default of "3" becomes 2, which is March.
        _datepicker.init
        (
            Integer.parseInt(_s_Bean.defaultY) //初期年
           ,Integer.parseInt(_s_Bean.defaultM)-1 //初期月
           ,Integer.parseInt(_s_Bean.defaultD) //初期日
           ,this //変更時のリスナー
        );
    }
    
    /**
     * This is left empty because the result is read from the picker when a button is pressed, not
     * tracked per change.
     */
    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth)
    {
        //年月が変更された場合はここが呼ばれる
    }
    
    //ボタンイベント
    @Override
    public void onClick(View v)
    {
        if (v instanceof Button)
        {
            // Any button other than OK counts as cancel, but the picker's current date is still
            // sent along with the cancel flag.
            if (v == _btnOk)
            {
                LogD("");
                _endUI(false
                      ,String.format("%d", _datepicker.getYear())
                      ,String.format("%d", _datepicker.getMonth()+1)
                      ,String.format("%d", _datepicker.getDayOfMonth())
                      );
            } else {
                LogD("");
                _endUI(true
                      ,String.format("%d", _datepicker.getYear())
                      ,String.format("%d", _datepicker.getMonth()+1)
                      ,String.format("%d", _datepicker.getDayOfMonth())
                      );
            }
        }
    }
    
     //入力終了
    protected void _endUI(final boolean isCancelF, final String yyyyF, final String mmF, final String ddF)
    {
        // _isEnd stops a second tap from removing the view twice or sending a second callback.
        if (_isEnd) { return; }
        _isEnd = true;

        //ソフトキーボド非表示
        InputMethodManager manager = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(_datepicker.getWindowToken(), 0);

        //フォーカスを外す
        _datepicker.clearFocus();

        //入力フォームを削除
        ((FrameLayout)(_view.getParent())).removeView(_view);
        
        //ネイティブに値を返す
        DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
            public void run() {
                DeviceBridge.viewInputFormDateYmdCallback(isCancelF, _s_Bean.tag, yyyyF, mmF, ddF);
                _s_Bean = null;
            }
        });
    }

    /**
     * Holds the parameters passed between the static show call and the instance that is created
     * later on the UI thread.
     */
    private static class DataBean
    {
        public int tag = 0;
        public String defaultY;
        public String defaultM;
        public String defaultD;
    }

}
