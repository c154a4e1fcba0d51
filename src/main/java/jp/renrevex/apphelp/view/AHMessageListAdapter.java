/*
 * Renders each message row of an issue thread, choosing an admin layout or a user layout by the
 * message's user type and inflating a new view on every call. Admin messages of the review-request
 * type also get a rate button. Clicking it records a KPI click with the issue ID and opens the
 * store page for the app's own package, or shows a toast when no app can open it. setActivity must
 * be called before a rate button is clicked, because the KPI call uses that activity. No row is
 * clickable as a list item.
 */
package jp.renrevex.apphelp.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.renrevex.apphelp.database.MessageEntity;
import jp.renrevex.apphelp.http.AHKpiManager;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.util.AHResourceUtils;

/**
 * メッセージ一覧を表示するListViewに適用するカスタムアダプタ
 */
class AHMessageListAdapter extends ArrayAdapter<MessageEntity> {

    /** ログタグ */
    private static final String LOG_TAG = "AHMessageListAdapter";

    /** 問合せID */
    private String mIssueId = "";

    /** LayoutInflater */
    private LayoutInflater mLayoutInflater;

    /** Activity */
    private Activity mActivity;

    /**
     * コンストラクタ
     *
     * @param context
     *            コンテキスト
     * @param textViewResourceId
     *            リソースID
     * @param objects
     *            メッセージ一覧
     */
    public AHMessageListAdapter(final Context context, final int textViewResourceId,
            final List<MessageEntity> objects) {
        super(context, textViewResourceId, objects);
        // The inflater comes from the constructor's context and is reused for every row.
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Activityを設定する。<br />
     * レートボタン押下時のKPI登録に使用する
     *
     * @param activity
     *            メッセージ履歴Activity
     */
    public void setActivity(final Activity activity) {
        // mActivity stays null until this is called and is read only when a rate button is
        // clicked.
        mActivity = activity;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {

        final MessageEntity entity = getItem(position);
        final View ret;
        // ユーザ種別1は管理者
        if (MessageEntity.MESSAGE_USER_TYPE_ADMIN == entity.getUserType()) {
            ret = getAdminMessageView(convertView, entity);
        } else {
            ret = getUserMessageView(convertView, entity);
        }
        return ret;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Every row reports itself as disabled, so the list treats no row as selectable or
        // clickable.
        return false;
    }

    /**
     * 管理者側のメッセージのViewを生成する
     *
     * @param convertView
     *            convertView
     * @param entity
     *            messageテーブルのEntity
     * @return Viewのデータ
     */
    public View getAdminMessageView(final View convertView,
            final MessageEntity entity) {
        // This field is shared by all rows, and each admin row built overwrites it. A rate button
        // reads it at click time, so the click gets the ID of whichever admin row was built last.
        mIssueId = entity.getIssueId();
        final int resourceId = AHResourceUtils
                .getResourceIdForAhMessagesListItemAdmin(getContext());
        // A new view is inflated with no parent on each call, so row layout params come from the
        // inflated XML root alone.
        final View retView = mLayoutInflater.inflate(resourceId, null);

        final int messageId = AHResourceUtils
            .getResourceIdForAhMessagesListItemAdminText(getContext());
        final TextView messageText = (TextView) retView
                .findViewById(messageId);
        // Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses in the
        // message into tappable links.
        messageText.setAutoLinkMask(Linkify.ALL);
        messageText.setText(entity.getMessage());

        final int timeId = AHResourceUtils
            .getResourceIdForAhMessagesListItemAdminTime(getContext());
        final TextView timeText = (TextView) retView.findViewById(timeId);
        timeText.setText(entity.getSendDate());

        // メッセージ種別1のときはレートボタンを追加する
        // Only type 1 messages get the extra rate button.
        if (MessageEntity.TYPE_REQUEST_REVIEW == entity.getType()) {
            final Button rateButton = new Button(getContext());
            rateButton.setEllipsize(TextUtils.TruncateAt.END);
            rateButton.setSingleLine(true);
            rateButton.setText(getRateButtonLabel());
            setUpRateButton(rateButton);
            // The button is appended after the last child of the message text's parent, so that
            // parent must be a LinearLayout or the cast throws.
            final LinearLayout parent = (LinearLayout) messageText.getParent();
            parent.addView(rateButton);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // MATCH_PARENT width, together with single-line and end ellipsizing, cuts a long label
            // short with an ellipsis instead of wrapping it.
            rateButton.setLayoutParams(params);
        }

        return retView;
    }

    /**
     * ユーザ側のメッセージViewを生成する
     *
     * @param convertView
     *            convertView
     * @param entity
     *            messageテーブルのEntity
     * @return Viewのデータ
     */
    public View getUserMessageView(final View convertView,
            final MessageEntity entity) {

        final int resourceId = AHResourceUtils
            .getResourceIdForAhMessagesListItemUser(getContext());
        final View retView = mLayoutInflater.inflate(resourceId, null);

        final int messageId = AHResourceUtils
                .getResourceIdForAhMessagesListItemUserText(getContext());
        final TextView messageText = (TextView) retView
                .findViewById(messageId);
        messageText.setAutoLinkMask(Linkify.ALL);
        messageText.setText(entity.getMessage());

        final int timeId = AHResourceUtils
            .getResourceIdForAhMessagesListItemUserTime(getContext());
        final TextView timeText = (TextView) retView.findViewById(timeId);
        timeText.setText(entity.getSendDate());

        return retView;
    }

    /**
     * レートボタンのテキストを取得する
     * @return ボタンのテキスト
     */
    private String getRateButtonLabel() {
        final Context context = getContext();
        final int labelId = AHResourceUtils
                .getResourceIdForAhMessagesActivityRateButton(context);
        return context.getString(labelId);
    }

    /**
     * レートボタンのセットアップ
     *
     * @param rateButton
     *            レートボタン
     */
    private void setUpRateButton(final Button rateButton) {

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The stored ID must be a decimal string: "42" gives 42, while a non-numeric or
                // empty value throws NumberFormatException before the KPI call.
                final int issueId = Integer.valueOf(mIssueId);
                // The KPI is recorded before the store is opened, so a click counts even when no
                // store app is installed.
                AHKpiManager.registerClickReviewButton(mActivity, issueId);

                goToGooglePlay();
            }
        });
    }

    /**
     * Google Playストアを起動する
     *
     */
    private void goToGooglePlay() {
        final Context context = getContext();
        final String packageName = context.getPackageName();
        final Uri uri = Uri.parse("market://details?id=" + packageName);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "Google Playが起動できません");
            final int strResourceId = AHResourceUtils
                    .getResourceIdForAhMessagesActivityRateError(context);
            Toast.makeText(context, strResourceId, Toast.LENGTH_LONG).show();
        }
    }
}
