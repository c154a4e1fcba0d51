package jp.renrevex.apphelp.view;

import static jp.renrevex.apphelp.util.AHResourceUtils.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.renrevex.apphelp.AppHelp;
import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.FaqItemEntity;
import jp.renrevex.apphelp.database.PreferenceDao;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHKpiManager;
import jp.renrevex.apphelp.http.AHRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.util.AHResourceUtils;
import jp.renrevex.apphelp.util.AHShowActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FAQ list screen. It shows the cached FAQs at once and then replaces them with the list fetched
 * from the server. It also has footer buttons for sending a question and for the message history.
 */
public class AHFaqItemsActivity extends Activity {

    /**
     * クラス名
     */
    private static final String LOG_TAG = "AHFaqItemsActivity";

    /**
     * FAQリスト
     */
    private List<FaqItemEntity> faqItemEntitiyList;

    /**
     * 進捗ダイアログ
     */
    private ProgressDialog dialog;
    
    /**
	 * showAppHelpメソッドから呼ばれたかを示すインテントのキー
	 */
	private static final String PUT_EXTRA_FROM_SHOWAPPHELP = "from_showAppHelp_method";

	/**
	 * apphelpsdkのshowAppHelpメソッドから呼ばれたか
	 */
	private boolean isCalledShowAppHelp;
	
	/**
	 * showAppHelp時のカバーレイヤー
	 */
	private LinearLayout coverLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceIdForAhFaqItemsActivity(this));

        AHKpiManager.registerShowFaqItem(this);

        // 画面を隠す場合のためインテントからのパラメータ取得.
        Intent intent = getIntent();
        isCalledShowAppHelp = intent.getBooleanExtra(PUT_EXTRA_FROM_SHOWAPPHELP, false);

        // カバーレイヤー
        coverLayout = (LinearLayout)findViewById(getResourceIdForAhFaqItemsActivityCoverLayer(this));

        // When opened through showAppHelp, the cover hides the list until the fetch finishes, but
        // only if the cache says FAQs existed on the server last time. onFinish always hides it.
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
        if(isCalledShowAppHelp && !cacheManager.isAnyFaqOnTheWeb()){
        	coverLayout.setVisibility(View.VISIBLE);
        }

        // 質問フィードバックボタン.
        Button registerIssueButton = (Button)findViewById(getResourceIdForAhFaqItemsActivityFooterFeedback(this));
        setUpRegisterIssueButton(registerIssueButton);

        // お問い合わせ履歴ボタン
        View txtHistory = findViewById(getResourceIdForAhFaqItemsActivityFooterHistory(this));
        setUpHistoryButton(txtHistory);
        
        //後置きで既読未読状態を格納したpreferenceから判断させる
        setMessageUnreadBadge(View.GONE);
        
        //メッセージ（質問フィードバック送信履歴）が１個もなければ履歴ボタンは表示しない
        int issueCount = getIssueCount();
        // With no issues sent yet the history button is hidden, and the unread count is not
        // requested.
        if(issueCount == 0){
        	txtHistory.setVisibility(View.GONE);
        }else{
        	updateMessageUnreadBadge();
        }    	

        ListView faqItemsListView = (ListView)findViewById(getResourceIdForAhFaqItemsActivityListView(this));
        setUpListView(faqItemsListView);
        // The cached list goes into the adapter first, so items can be tapped before the server
        // answers.
        setCachDataToFaqList(faqItemsListView);

        // RESTのレスポンスデータで、FAQのリストを出す。.
        setRestResponseDataToFaqItemsList();
        // This must come after setRestResponseDataToFaqItemsList, which is the method that creates
        // dialog.
        dialog.setCanceledOnTouchOutside(true);
    }

	/**
	 * REST APIを実行して、取得したレスポンスデータで、FAQのリストを出す。
	 */
	private void setRestResponseDataToFaqItemsList() {
        // REST API実行
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(getResourceIdForProgressGetData(this)));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);

        // 非同期REST処理の開始.
        AHRestClient.requestGetFaqs(new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (dialog != null && !isFinishing()) {
                    dialog.show();
                }
                AHLog.d(LOG_TAG, "FAQアイテムリストREST　API実行開始");
            }

            @Override
            public void onSuccess(final JSONArray response) {
                AHLog.d(LOG_TAG,"FAQアイテムリストREST　レスポンス取得成功:");
                AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
                //削除もここで行う
                cacheManager.saveAnyFaqOnTheWeb(true);
                cacheManager.deleteAllFaqsFromCache();
                
                successRequestGetFaqItemsCallback(response);
            }
            
            @Override
            public void onSuccess(final JSONObject response) {
                AHLog.d(LOG_TAG,"FAQカテゴリREST レスポンス取得成功");

                AHLog.d(LOG_TAG, response.toString());

                // An empty object means the server has no FAQs. Only an empty object is handled;
                // any other object response changes nothing.
                if(response.length() == 0){
					faqItemEntitiyList = new ArrayList<FaqItemEntity>();
					refreshListView(faqItemEntitiyList);
					AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
					cacheManager.saveAnyFaqOnTheWeb(false);
					cacheManager.deleteAllFaqsFromCache();
					// With no FAQs, a showAppHelp launch moves on to AHMainActivity with no
					// animation and closes this screen.
					if(isCalledShowAppHelp){
						Intent issueIntent = new Intent(getApplicationContext(),AHMainActivity.class);
						startActivity(issueIntent);
						overridePendingTransition(0, 0);
						finish();
					}
				}
            }

            @Override
            public void onFailure(Throwable e) {
                AHLog.d(LOG_TAG,"FAQアイテムリストREST　レスポンス取得失敗:");
                errorRequestGetFaqItemsCallback(e);
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                AHLog.d(LOG_TAG,"FAQアイテムリストREST　API実行完了");
                // The cover is hidden on every outcome, success or failure.
                coverLayout.setVisibility(View.INVISIBLE);
            }
        }, getApplication(), this);
    }

    /**
     * FAQアイテム取得REST API呼び出し失敗時のコールバック.
     * @param exception
     */
    protected void errorRequestGetFaqItemsCallback(Throwable exception) {
        exception.printStackTrace();
        AHLog.d(LOG_TAG,"FAQアイテムリストREST API取得失敗");
        Toast.makeText(
                getApplicationContext(),
                getResourceIdForErrorHttpGet(this),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * FAQアイテム取得REST API成功時のコールバック.
     * @param response
     */
    protected void successRequestGetFaqItemsCallback(final JSONArray response) {
        // If parsing fails partway, the items parsed so far are still shown and cached.
        faqItemEntitiyList = new ArrayList<FaqItemEntity>();
        // JSONデータをパースしてListViewに設定する.
        try {
            // 取得したFAQ一覧データをパースする.
            for (int i = 0; i < response.length(); i++) {
                JSONObject faqJson = response.getJSONObject(i);
                AHLog.d(LOG_TAG,"　：FAQ　Arrary要素：　" + faqJson.toString());
                FaqItemEntity faqItemEntity = AHJsonParser.parseGetFaqItemsJson(faqJson);
            	
                // Display order starts at 1: the first element of the array gets 1.
                faqItemEntity.setDiplayOrder(i+1);
                faqItemEntitiyList.add(faqItemEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG,"FAQアイテムリストREST APIレスポンスデータのJSONパースに失敗");
    	}

        refreshListView(faqItemEntitiyList);

        // 非同期REST取得結果のデータをキャッシュする.
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
        cacheManager.saveFaqItemToCache(faqItemEntitiyList);
    }

    /**
     * FAQリスト画面のリストビューを更新.
     * @param faqItemEntityList
     */
	private void refreshListView(List<FaqItemEntity> faqItemEntityList) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        		this,
        		android.R.layout.simple_list_item_1);

        for (int i = 0; i < faqItemEntityList.size(); i++) {
            adapter.add(faqItemEntityList.get(i).getQuestion());
        }

        ListView faqItemsListView = (ListView)findViewById(getResourceIdForAhFaqItemsActivityListView(this));
        faqItemsListView.setAdapter(adapter);
	}

    @Override
	protected void onPause() {
		super.onPause();
		//キャンセルを押したときにくるくるを消す
		if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
	}

    /**
     * 未読バッチ更新処理
     */    
    @Override
    protected void onResume() {
    	// Runs after onCreate too, so the stored unread flag replaces the GONE set there.
    	super.onResume();

    	PreferenceDao preferenceDao = new PreferenceDao(this);
    	boolean unread = preferenceDao.findMessageUnread();
    	int visibility = View.VISIBLE;
    	if(!unread){
    		visibility =View.GONE;
    	}

    	setMessageUnreadBadge(visibility);

    }
    
    private void setUpRegisterIssueButton(Button registerIssueButton) {
        registerIssueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View currentView) {
                // 質問送信画面へ遷移
                AHShowActivity.goAHRegisterIssueActivity(AHFaqItemsActivity.this);
            }
        });
    }

    private void setUpHistoryButton(View txtHistory) {
    	
    	txtHistory.setOnClickListener(new OnClickListener() {
    		
    		
    		@Override
    		
    		public void onClick(View v) {
    			Intent historyIntent = new Intent(AHFaqItemsActivity.this, AHMainActivity.class);
    			startActivity(historyIntent);
    			}
    		});
    }

    
    /**
     * キャッシュからFAQリストを取得してアダプターに設定.
     * @param listViewFaqItems
     */
    private void setCachDataToFaqList(ListView listViewFaqItems) {
		AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
		faqItemEntitiyList = cacheManager.getFaqItemFromCache();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        		this,
        		android.R.layout.simple_list_item_1);
        for (int i = 0; i < faqItemEntitiyList.size(); i++) {
            adapter.add(faqItemEntitiyList.get(i).getQuestion());
        }
        listViewFaqItems.setAdapter(adapter);
	}

    /**
     * リストの見た目やイベントを設定.
     * @param faqItemsListView
     */
	private void setUpListView(ListView faqItemsListView) {
        faqItemsListView.setEmptyView(findViewById(getResourceIdForAhFaqItemsActivityListEmpty(this)));

        faqItemsListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View currentItemView, int itemindex, long row) {
                AHLog.v(LOG_TAG, "onItemClick :" + ((TextView)currentItemView).getText());

                // Quetion クリック時の処理.
                Intent intent = new Intent(getApplicationContext(), AHFaqItemDetailActivity.class);
				// The list index matches the adapter position, because both adapters add questions
				// in the same order as faqItemEntitiyList. The id is passed as text because the
				// detail screen reads it with getStringExtra.
				intent.putExtra("faq_id", Integer.toString(faqItemEntitiyList.get(itemindex).getFaqId()));
                intent.putExtra("question", faqItemEntitiyList.get(itemindex).getQuestion());
                intent.putExtra("answer", faqItemEntitiyList.get(itemindex).getAnswer());
                startActivity(intent);
                // クリック後のアニメーション.
                int slideRightInAnim = AHResourceUtils.getResourceIdForSlideRightInAnim(AHFaqItemsActivity.this);
                int slideLeftOutAnim = AHResourceUtils.getResourceIdForSlideLeftOutAnim(AHFaqItemsActivity.this);
                overridePendingTransition(slideRightInAnim, slideLeftOutAnim);
            }
        });
	}
	
	/**
     * 未読バッチを更新.
     */
	private void updateMessageUnreadBadge() {
		
		//未読メッセージ取得
		final Handler unreadHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				int unreadCount = Integer.parseInt(msg.obj.toString());
				boolean unread = unreadCount > 0 ? true : false;
				// The flag is saved so onResume can show the badge without asking the server
				// again.
				new PreferenceDao(AHFaqItemsActivity.this).insertOrReplaceMessageUnread(unread);
				int visibility = View.VISIBLE;
				if(!unread){
					visibility =View.GONE;
				}
				setMessageUnreadBadge(visibility);
			}
		};

		// On error the badge is hidden, and the stored flag is left unchanged.
		final Handler errorHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				Throwable e = (Throwable)msg.obj;
				e.printStackTrace();
				setMessageUnreadBadge(View.GONE);
			}
		};
		
		AppHelp appHelp = new AppHelp(this);
		appHelp.getNotificationCount(this, unreadHandler, errorHandler);
		
	}
    
    /**
     * 未読バッチを設定.
     * 
     * @param visibility
     */
    private void setMessageUnreadBadge(int visibility) {
    	ImageView unreadBadge = (ImageView)findViewById(getResourceIdForAhFaqItemsUnreadBadge(this));
    	// The badge view may be absent from the layout, so this does nothing when it is null.
    	if(unreadBadge != null){
	    	unreadBadge.setVisibility(visibility);
    	}
    }
    
    /**
     * 連絡したイシューの数を取得.
     */
	private int getIssueCount() {
		AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
		return cacheManager.getIssuesFromCache().size();
	}

}
