/*
 * Checks that each queued reply maps to a FastSlow value: Fast, Slow and Cancel to their own, and
 * a null reply to CANCEL; one frame owns every dialogue.
 */
package net.belrovan.grip;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.belrovan.grip.FastSlowDialogue.FastSlow;

/**
 * The modal choice between the fast and slow algorithms.
 */
public class FastSlowDialogueTest
{

@Test
public void choices ()
{
    ImFrame imframe = ExperimentMenuTest.frame (1, 1, new int[] {0});
    String[] replies = {"Fast", "Slow", "Cancel", null};
    FastSlow[] expected = {FastSlow.FAST, FastSlow.SLOW, FastSlow.CANCEL, FastSlow.CANCEL};
    for (int i = 0; i < replies.length; i++)
    {
        User.answer (replies [i]);
        assertEquals (expected [i], new FastSlowDialogue (imframe).getSelected ());
    }
}

}
