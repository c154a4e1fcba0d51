/*
 * Holds one FAQ's local state, its id plus an int flag for "referenced" and one for "liked", and
 * FaqLocalDao copies these to and from the faqlocal table columns.
 */
package jp.renrevex.apphelp.database;

public class FaqLocalEntity {

    public static final int FAQ_REFERENCED = 1;
    public static final int FAQ_NOT_REFERENE = 0;

    public static final int FAQ_LIKED = 1;
    public static final int FAQ_NOT_LIKE = 0;

    /**
     * A new entity starts as id 0, not referenced and not liked (both 0). The DAO's isReferenced
     * and isLiked treat only the value 1 as set.
     */
    private int mFaqId = 0;
    private int mReferenced = FAQ_NOT_REFERENE;
    private int mLiked = FAQ_NOT_LIKE;

    /**
     * FAQのidを取得する.<br>
     * @return FAQのid
     * */
    public int getFaqId() {
        return mFaqId;
    }

    /**
     * FAQのidを設定する.<br>
     * @param faqId FAQのid
     * */
    public void setFaqId(int faqId) {
        this.mFaqId = faqId;
    }

    /**
     * FAQの参照済みフラグを取得する.<br>
     * @return FAQの参照済みフラグ
     * */
    public int getReferenced() {
        return mReferenced;
    }

    /**
     * FAQの参照済みフラグを設定する.<br>
     * @param referenced FAQの参照済みフラグ
     * */
    public void setReferenced(int referenced) {
        this.mReferenced = referenced;
    }

    /**
     * FAQの高評価済みかフラグを取得する.<br>
     * @return FAQの高評価済みフラグ
     * */
    public int getLiked() {
        return mLiked;
    }

    /**
     * FAQの高評価済みかフラグを設定する.<br>
     * @param liked FAQの高評価済みフラグ
     * */
    public void setLiked(int liked) {
        this.mLiked = liked;
    }
}
