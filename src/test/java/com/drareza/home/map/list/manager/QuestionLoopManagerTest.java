/*
 * Tests the instance from QuestionLoopManager.getInstance. After setQuestion is given three
 * entities, three take calls return each entity once, the next three take calls repeat that order,
 * and after setQuestion(null) take returns null.
 */
package com.drareza.home.map.list.manager;

import com.drareza.common.model.QuestionEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class QuestionLoopManagerTest {

    @Test
    public void eachQuestionOnceARound_thenTheSameOrderAgain() {
        QuestionLoopManager loop = QuestionLoopManager.getInstance();
        List<QuestionEntity> questions = Arrays.asList(new QuestionEntity(), new QuestionEntity(), new QuestionEntity());
        loop.setQuestion(questions);

        List<QuestionEntity> round = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            round.add(loop.take());
        }
        // The first round is compared as a set, so its order is free; only the second round must
        // match it.
        assertEquals(new HashSet<>(questions), new HashSet<>(round));
        for (int i = 0; i < 3; i++) {
            assertSame(round.get(i), loop.take());
        }

        loop.setQuestion(null);
        assertNull(loop.take());
    }
}
