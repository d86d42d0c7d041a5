package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable response holder with status, a server time string and a list of QaJobs, each one
 * question with four choices, an attachment URL and name for the question and each choice, and
 * answer state.
 */
public class Quiz implements Serializable {

	public static final long serialVersionUID = 1L;
	public String status;
	/**
	 * serverTimeUTC is a string; any time arithmetic needs parsing first.
	 */
	public String serverTimeUTC;
	public ArrayList<QaJobs> jobs;

	

	public class QaJobs implements Serializable {
		public static final long serialVersionUID = 1L;
		public String jobTypeId;
		public String id;
		public String createdById;
		public String createdByFullName;
		public String publicURL;
		public String PackageName;
		public String createdOn;
		public String ItemCode;
		/**
		 * The four choices are separate fields rather than a list, so code handling them addresses
		 * Choice1 to Choice4 by name, each with a matching _attachment_URL and _attachment_Name
		 * pair.
		 */
		public String Question;
		public String Choice1;
		public String Choice2;
		public String Choice3;
		/**
		 * CorrectAnswer, isAnswered, result and SeqNo are strings, so answer checks compare text
		 * and ordering needs parsing.
		 */
		public String CorrectAnswer;
		public String Choice4;
		public String Complexity;
		public String Category_Mall;
		public String PollName;
		public String Question_attachment_URL;
		public String Question_attachment_Name;
		public String Choice1_attachment_URL;
		public String Choice1_attachment_Name;
		public String Choice2_attachment_URL;
		public String Choice2_attachment_Name;
		public String Choice3_attachment_URL;
		public String Choice3_attachment_Name;
		public String Choice4_attachment_URL;
		public String Choice4_attachment_Name;
		public String isAnswered;
		public String isBookmarked;
		public String answerTag;
		public String result;
		public String Nature;
		public String QuestionID;
        public String QuizName;
        public String SurveyType;
        public String Display_Name;
        public String SeqNo;
	}

}
