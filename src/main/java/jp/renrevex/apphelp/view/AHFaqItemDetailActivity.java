package jp.renrevex.apphelp.view;

import static jp.renrevex.apphelp.util.AHResourceUtils.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.http.AHKpiManager;
import jp.renrevex.apphelp.http.AHRequestParamsBuilder;
import jp.renrevex.apphelp.http.AHRestClient;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.util.AHShowActivity;

/**
 * Shows one FAQ entry: the question goes in the title and the answer HTML in a WebView. It also
 * counts a first view and handles the like button.
 */
public class AHFaqItemDetailActivity extends Activity {
	private String LOG_TAG = "AHFaqItemDetailActivity";

	//FAQ一票の詳細用Activity
	private WebView webView;
	private ProgressDialog dialog;	

	//AppHelp用フィールド
	private int faqId;
	private TextView likeLabel;
	/**
	 * Set to true when a link tap is handed to another app, so the spinner stays hidden;
	 * onPageFinished sets it back to false.
	 */
	private boolean isWebSite=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(getResourceIdForAhFaqItemDetailActivity(this));

		// インテントからQuestionとAnserを取得
		Intent intent = getIntent();
		
		//AppHelp用　clickKPI登録
		if(isNumber(intent.getStringExtra("faq_id"))){
			faqId = Integer.valueOf(intent.getStringExtra("faq_id"));
		}
		AHKpiManager.registerShowFaqDetail(this, faqId);
		

		String question = intent.getStringExtra("question");

        // The style block goes before the answer. It turns off text selection on every element
        // except input fields.
        StringBuilder builder = new StringBuilder(500);
        builder.append("<style>");
        builder.append("*:not(input){-webkit-user-select: none;}");
        builder.append("</style>");
        builder.append(intent.getStringExtra("answer"));
        String answer = builder.toString();

		//既読でない場合のみ加算処理
		if( !isRefed(faqId) && faqId!=0 ){
			incrementRefCount(faqId);
		}


		setTitleText(question);	// 質問のセット

        Button registerIssueButton = (Button)findViewById(getResourceIdForAHFaqItemDetailActivityFooterButton(this));
        setUpRegisterIssueButton(registerIssueButton);

        Button likeButton = (Button)findViewById(getResourceIdForAHFaqItemDetailActivityLikeButton(this));
        setUpLikeButton(likeButton);
        likeLabel = (TextView)findViewById(getResourceIdForAHFaqItemDetailActivityLikeLabel(this));
        // A like that was already given is shown as the thank-you label, so the button cannot send
        // a second like.
        if(isLiked(faqId)){
        	likeButton.setVisibility(View.GONE);
        	likeLabel.setText(getResourceIdForAHFaqItemDetailActivityLikeLabelThankedString(this));
        	likeLabel.setGravity(Gravity.CENTER);
        	likeLabel.setVisibility(View.VISIBLE);
        }

		// 回答の設定
		webView = (WebView)findViewById(getResourceIdForAhFaqItemDeatailActivityWebView(this));
		// Link taps in the answer open in an external app through ACTION_VIEW. Returning true
		// stops the WebView from loading them itself.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				isWebSite=true;
				AHLog.d(LOG_TAG, ":shouldOverrideUrlLoading " + url);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					AHLog.d(LOG_TAG, "no app for " + url);
				}

				return true;
			}
			@Override
			public void onPageStarted(WebView view , String url , Bitmap favico) {
				super.onPageStarted(view, url, favico);
		        AHLog.d(LOG_TAG, ":WebView　onPageStarted");
		        if(!isWebSite){
			        if (dialog != null && !isFinishing()) {
			        	dialog.show();
			        }
		        }
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			    AHLog.d(LOG_TAG, ":WebView　onPageFinished");
				if (dialog != null) {
					dialog.dismiss();
				}
				isWebSite = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			    AHLog.d(LOG_TAG, ":WebView　onReceivedError実行");
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(
					AHFaqItemDetailActivity.this,
					getResourceIdForErrorHttpGet(AHFaqItemDetailActivity.this),
					Toast.LENGTH_SHORT).show();
			}
		});
		// The dialog must exist before loadDataWithBaseURL below, or onPageStarted finds it null
		// and shows no spinner.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(getResourceIdForProgressGetData(this)));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);


		webView.loadDataWithBaseURL(null, answer, "text/html", "UTF-8", null);
	}

    private void setUpRegisterIssueButton(Button registerIssueButton) {
        registerIssueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View currentView) {
                // 質問送信画面へ遷移
                AHShowActivity.goAHRegisterIssueActivity(AHFaqItemDetailActivity.this);
            }
        });
    }

    private void setUpLikeButton(final Button likeButton) {
    	likeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View currentView) {
				// KPIにFAQ良いねボタンを登録. 
				AHKpiManager.registerClickLikeButton(AHFaqItemDetailActivity.this, faqId);
				incrementLikeCount(faqId);

				// 良いねボタンを消して、サンクスを表示 
				likeButton.setVisibility(View.GONE);
				likeLabel.setText(getResourceIdForAHFaqItemDetailActivityLikeLabelString(getApplicationContext()));
				likeLabel.setText(getResourceIdForAHFaqItemDetailActivityLikeLabelThankYouString(getApplicationContext()));

				likeLabel.setGravity(Gravity.CENTER);
	        	likeLabel.setVisibility(View.VISIBLE);

			}
    	});
    }

	/**
	 * Returns false for null as well as for text that is not a valid int.
	 */
	private boolean isNumber(String num){
		  try{
		    Integer.parseInt(num);
		    return true;
		  } catch(Exception e){
		    return false;
		  }
    }



	/**
	 *  質問文字列をタイトルにセット.
	 * @param questionString
	 */
	public void setTitleText(String questionString) {
		TextView titleTextView = (TextView)findViewById(getResourceIdForAHFaqItemDetailActivityDetailHeaderTitle(this));
		titleTextView.setText(questionString);
	}

	/**
	 * Plays the reverse of the slide used when the list opened this screen.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(getResourceIdForSlideLeftInAnim(this), getResourceIdForSlideRightOutAnim(this));
	}


	/**
	 * 既読済みかをチェック
	 * @param faqId
	 */
	private boolean isRefed(int faqId){
		AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
		return cacheManager.isFaqRefed(faqId);
	}

	/**
	 * 既読加算のリクエストを投げる.
	 * @param faqId
	 */
	private void incrementRefCount(int faqId){
		AHRestClient.requestIncrementRefCount(AHRequestParamsBuilder.makeRequestParamsForFAQIncrement(Integer.toString(faqId)), getApplicationContext(), this);
		
		AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
		cacheManager.requestIncrementRefCount(faqId);
	}

	/**
	 * Likeを押しているかをチェック
	 * @param faqId
	 */
	private boolean isLiked(int faqId){
		AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
		return cacheManager.isFaqLiked(faqId);
	}

	/**
	 * Like加算のリクエストを投げる.
	 * @param faqId
	 */
	private void incrementLikeCount(int faqId){
		AHRestClient.requestIncrementLikeCount(AHRequestParamsBuilder.makeRequestParamsForFAQIncrement(Integer.toString(faqId)), getApplicationContext(), this);
		AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
		cacheManager.requestIncrementLikeCount(faqId);
	}

}
