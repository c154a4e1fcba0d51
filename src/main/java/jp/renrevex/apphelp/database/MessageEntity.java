package jp.renrevex.apphelp.database;

/**
 * Holds one message row. insertOrReplace ignores rowId. It is filled only by
 * MessageDao.findByIssueId and is the value deleteByRowId expects.
 */
public class MessageEntity {

    /**
     * Type and user type are stored as these ints. A new entity is a default-type message from the
     * user.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_REQUEST_REVIEW = 1;
    public static final int MESSAGE_USER_TYPE_USER = 0;
    public static final int MESSAGE_USER_TYPE_ADMIN = 1;

    private int mRowId = 0;
    /**
     * Strings start as "", so an unset field is written as empty text rather than SQL NULL.
     */
    private String mIssueId = "";
    private String mMessageId = ""; // = message_id
    private String mMessage = "";
    private int mType = TYPE_DEFAULT;
    private int mUserType = MESSAGE_USER_TYPE_USER;
    private String mSendDate = "";

    /**
     * メッセージのrow idを取得する.<br>
     * @return メッセージのrow id
     * */
    public int getRowId() {
        return mRowId;
    }

    /**
     * メッセージのrow idを設定する.<br>
     * @param rowId メッセージのrow id
     * */
    public void setRowId(int rowId){
        this.mRowId = rowId;
    }

    /**
     * 対応する問い合わせのidを取得する.<br>
     * @return 対応する問い合わせのid
     * */
    public String getIssueId() {
        return mIssueId;
    }

    /**
     * 対応する問い合わせのidを設定する.<br>
     * @param issueId 対応する問い合わせのid
     * */
    public void setIssueId(String issueId) {
        this.mIssueId = issueId;
    }

    /**
     * メッセージのidを取得する.<br>
     * @return メッセージのid
     * */
    public String getMessageId() {
        return mMessageId;
    }

    /**
     * メッセージのidを設定する.<br>
     * @param messageId メッセージのid
     * */
    public void setMessageId(String messageId) {
        this.mMessageId = messageId;
    }

    /**
     * メッセージの内容を取得する.<br>
     * @return メッセージの内容
     * */
    public String getMessage() {
        return mMessage;
    }

    /**
     * メッセージの内容を設定する.<br>
     * @param message メッセージの内容
     * */
    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * メッセージの種類を取得する.<br>
     * @return メッセージの種類
     */
    public int getType(){
        return mType;
    }

    /**
     * メッセージの種類を設定する.<br>
     * @param type メッセージの種類
     */
    public void setType(int type){
        mType = type;
    }

    /**
     * メッセージのユーザータイプを取得する.<br>
     * @return メッセージのユーザータイプ
     */
    public int getUserType(){
        return mUserType;
    }

    /**
     * メッセージのユーザータイプを設定する.<br>
     * @param userType メッセージのユーザータイプ
     */
    public void setUserType(int userType){
        mUserType = userType;
    }

    /**
     * メッセージの送信日を取得する.<br>
     * @return メッセージの送信日
     */
    public String getSendDate(){
        return mSendDate;
    }

    /**
     * メッセージの送信日を設定する.<br>
     * @param sendDate メッセージの送信日
     */
    public void setSendDate(String sendDate){
        mSendDate = sendDate;
    }

}
