/*
 * Plain holder for one faqitem row, filled by FaqItemDao.findAll and read back by insertOrReplace.
 * A new instance starts with id 0, an empty question and answer, and display order 0.
 */
package jp.renrevex.apphelp.database;

public class FaqItemEntity {

	private int mFaqId;
	private String mQquestion;
	private String mAnswer;
	private int mDisplayOrder;

	public FaqItemEntity() {

		super();

		this.mFaqId = 0;
		this.mQquestion = "";
		this.mAnswer = "";
		this.mDisplayOrder = 0;

	}

	public int getFaqId() {
		return this.mFaqId;
	}

	public void setFaqId(int faqId) {
		this.mFaqId = faqId;
	}

	public String getQuestion() {
		return this.mQquestion;
	}

	public void setQuestion(String question) {
		this.mQquestion = question;
	}

	public String getAnswer() {
		return this.mAnswer;
	}

	public void setAnswer(String answer) {
		this.mAnswer = answer;
	}

	public int getDisplayOrder() {
		return this.mDisplayOrder;
	}

	/**
	 * This is the setter FaqItemDao calls, and it feeds the value getDisplayOrder returns.
	 */
	public void setDiplayOrder(int diplayOrder) {
		this.mDisplayOrder = diplayOrder;
	}

}
