package jp.renrevex.apphelp.database;

/**
 * Holds one issue row in memory. IssueDao neither reads nor writes the type or the category id, so
 * those two fields keep whatever the caller sets and are not persisted through it.
 */
public class IssueEntity {

    /**
     * Type constants start at 1, while status constants start at 0. A new entity is a reply-type
     * issue with open status.
     */
    public static final int ISSUE_TYPE_REPLY = 1;
    public static final int ISSUE_TYPE_NOREPLY = 2;

    public static final int ISSUE_STATUS_OPEN = 0;
    public static final int ISSUE_STATUS_CLOSE = 1;

    private int mRowId = 0;
    private String mIssueId = "";
    private int mType = ISSUE_TYPE_REPLY;
    /**
     * This field has no initializer, so the category id starts at 0.
     */
    private int mCategoryId;
    private int mStatus = ISSUE_STATUS_OPEN;
    private String mMessage = "";
    private int mUnreadMessageCount = 0;
    /**
     * Like the other strings, this starts as "", since the issue table's column is not null.
     */
    private String mLastMessageSentDatetimeText = "";

    /**
     * Issueのrow idを取得する.<br>
     * @return Issueのrow id
     * */
    public int getRowId() {
        return mRowId;
    }

    /**
     * Issueのrow idを設定する.<br>
     * @param rowId Issueのrow id
     * */
    public void setRowId(int rowId) {
        this.mRowId = rowId;
    }

    /**
     * Issueのidを取得する.<br>
     * @return Issueのid
     * */
    public String getIssueId() {
        return mIssueId;
    }

    /**
     * Issueのidを設定する.<br>
     * @param issueId Issueのid
     * */
    public void setIssueId(String issueId) {
        this.mIssueId = issueId;
    }

    /**
     * Issueの種類を取得する.<br>
     * @return Issueの種類
     * */
    public int getIssueType() {
        return mType;
    }

    /**
     * Issueの種類を設定する.<br>
     * @param type Issueの種類
     * */
    public void setIssueType(int type) {
        this.mType = type;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }

    /**
     * Issueの状態を取得する.<br>
     * @return Issueの状態
     * */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Issueの状態を設定する.<br>
     * @param status Issueの状態
     * */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Issueのメッセージを取得する.<br>
     * @return Issueのメッセージ
     * */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Issueのメッセージを設定する.<br>
     * @param message Issueのメッセージ
     * */
    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * IssueのUnread Messageの数を取得する.<br>
     * @return IssueのUnread Messageの数
     * */
    public int getUnreadMessageCount(){
        return mUnreadMessageCount;
    }

    /**
     * IssueのUnread Messageの数を設定する.<br>
     * @param count Unread Messageの数
     * */
    public void setUnreadMessageCount(int count){
        mUnreadMessageCount = count;
    }

    /**
     * 最終送信メッセージ送信日時を取得する.<br>
     * @return 最終送信メッセージ送信日時
     */
    public String getLastMessageSentDatetimeText(){
        return mLastMessageSentDatetimeText;
    }

    /**
     * 最終送信メッセージ送信日時を設定する.<br>
     * @param lastMessageSentDatetimeText 最終送信メッセージ送信日時
     */
    public void setLastMessageSentDatetimeText(String lastMessageSentDatetimeText){
        mLastMessageSentDatetimeText = lastMessageSentDatetimeText;
    }
}
