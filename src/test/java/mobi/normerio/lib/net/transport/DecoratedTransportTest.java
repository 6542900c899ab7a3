package mobi.normerio.lib.net.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecoratedTransportTest {

    @Test
    public void codebooksArePermutationsWithTheirInverses() {
        Codebook[] books = {DataPlaneCodebook.INSTANCE, Codebook8576.INSTANCE, Codebook8577.INSTANCE};
        for (Codebook book : books) {
            int[] to = book.getToWireCodebook();
            int[] from = book.getFromWireCodebook();
            Set<Integer> seen = new HashSet<Integer>();
            int moved = 0;
            for (int b = 0; b < 256; b++) {
                seen.add(to[b]);
                assertEquals(b, from[to[b]]);
                moved += to[b] != b ? 1 : 0;
            }
            assertEquals(256, seen.size());
            assertTrue(moved > 200);
        }
        assertFalse(Arrays.equals(Codebook8576.INSTANCE.getToWireCodebook(), Codebook8577.INSTANCE.getToWireCodebook()));
    }
}
