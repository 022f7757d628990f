/*
 * Carries the id of a question that QuestionFragment offers to re-post.
 */
package com.drareza.activity.home;

class RePostQuestionEvent {
    public String questionId;

    public RePostQuestionEvent(String questionId) {
        this.questionId = questionId;
    }
}
