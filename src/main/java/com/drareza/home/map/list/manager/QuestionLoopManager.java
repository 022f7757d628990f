/*
 * A singleton that hands out a shared question list in a shuffled order, cycling through it.
 * setQuestion replaces the list and shuffles a copy. take returns the next item from that copy and
 * wraps to the start after the last one, so each question appears once per cycle and the order
 * repeats until the next setQuestion.
 */
package com.drareza.home.map.list.manager;

import com.drareza.common.model.QuestionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 做一个顺序，确保每个都出现一次
 */
public class QuestionLoopManager {

    private static QuestionLoopManager mManager;

    /**
     * Next index into mRandomList; setQuestion does not reset it, so after five takes a new
     * three-item list wraps to 0 on the next take.
     */
    private int mCurrentPosition = 0;

    //原始品
    private List<QuestionEntity> mQuestionList;

    //打乱用
    private List<QuestionEntity> mRandomList;

    private QuestionLoopManager() {
        mQuestionList = new LinkedList<>();
    }

    public static QuestionLoopManager getInstance() {
        if (mManager == null) {
            synchronized (QuestionLoopManager.class) {
                if (null == mManager) {
                    mManager = new QuestionLoopManager();
                }
            }
        }
        return mManager;
    }

    public void setQuestion(List<QuestionEntity> list) {
        if (null == list) {
            list = new ArrayList<>();
        }
        mQuestionList.clear();
        mQuestionList.addAll(list);
        // Shuffling a copy keeps mQuestionList in its original order for getQuestion.
        mRandomList = new ArrayList<>(mQuestionList);
        Collections.shuffle(mRandomList);
    }

    public QuestionEntity take() {
        QuestionEntity question;
        if (null == mRandomList || null == mQuestionList || mRandomList.size() == 0)
            return null;
        // With three questions, take returns positions 0, 1, 2, then wraps back to 0.
        if (mCurrentPosition >= mQuestionList.size()) {
            mCurrentPosition = 0;
        }
        question = mRandomList.get(mCurrentPosition++);
        return question;
    }

    public List<QuestionEntity> getQuestion() {
        // Returns the internal list itself, so changes by callers affect later setQuestion and
        // take calls.
        return mQuestionList;
    }

}
