/*
 * Checks BookMarkDB's favourites on a Robolectric application. Adding the same entry twice keeps
 * one, setBookmark marks list items whose title matches a favourite and copies its star, and after
 * removal the mark is cleared while the list item's star stays.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookMarkDBTest {
    private final BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());

    private static GeneralEntry phrase(int id, String title) {
        GeneralEntry entry = new GeneralEntry();
        entry.setId(id);
        entry.setTitle(title);
        return entry;
    }

    @Test
    public void aFavouriteMarksTheListByTitleAndKeepsItsStarWhenRemoved() {
        GeneralEntry hello = phrase(101, "Hello!");
        hello.setStar(4);
        hello.setRemind(true);
        db.addBookmarkEntry(hello);
        // A second add of the same entry must not create a second favourite.
        db.addBookmarkEntry(hello);
        assertEquals(1, db.getAllRemindEntry().size());

        // Ids 7 and 8 differ from the favourite's 101, so the match can only come from the title.
        ArrayList<GeneralEntry> list = new ArrayList<>(Arrays.asList(phrase(7, "Hello!"), phrase(8, "Goodbye!")));
        // Goodbye! starts marked, and setBookmark must clear that mark because no favourite has
        // its title.
        list.get(1).setRemind(true);
        db.setBookmark(list);
        assertTrue(list.get(0).isRemind());
        assertEquals(4, list.get(0).getStar());
        assertFalse(list.get(1).isRemind());

        db.removeRemindEntry(hello);
        assertEquals(0, db.getAllRemindEntry().size());
        // Same list again after removal: the stale mark on Hello! is cleared, but its star of 4 is
        // not reset.
        db.setBookmark(list);
        assertFalse(list.get(0).isRemind());
        assertEquals(4, list.get(0).getStar());
    }
}
