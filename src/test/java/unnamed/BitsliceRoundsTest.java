package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * The bitslice rounds, through identities their comments state, on words whose final
 * value depends on only a few statements; the byte arrays are never touched.
 */
public class BitsliceRoundsTest {

    private final byte[] input = {1, 2, 3, 4};
    private final byte[] output = {5, 6, 7, 8};

    @Test
    public void blockTransformRound() throws Exception {
        BitsliceState s = randomState(1);
        new BlockTransformRound(s).transform(input, output);
        // "These two steps leave bm equal to E & ~ai"; none of the three is written later.
        assertEquals(s.E & ~s.ai, s.bm);
        // "These two steps leave s equal to e | Y."
        assertEquals(s.e | s.Y, s.s);
        // "aT = t & ~J, so the next line leaves be equal to t & J": be changes later, aT not.
        assertEquals(s.t & ~s.J, s.aT);
        // "These two steps leave bz equal to aT & B before the AND with af."
        assertEquals(s.af & s.aT & s.B, s.bz);
        assertArraysUntouched();
    }

    @Test
    public void bitsliceRound2() throws Exception {
        BitsliceState s = randomState(2);
        new BitsliceRound2(s).transform(input, output);
        // "w73 becomes w80 & w127."
        assertEquals(s.w80 & s.w127, s.w73);
        // "w21 and w106 both become w38 & ~w39, and w68, w65 and w111 all become w38 & w39."
        assertEquals(s.w38 & ~s.w39, s.w21);
        assertEquals(s.w21, s.w106);
        assertEquals(s.w38 & s.w39, s.w65);
        assertEquals(s.w65, s.w111);
        // Last lines: "w64 and w129 both become w99 & ~w100, w143 and w62 ... w99 & w100".
        assertEquals(s.w99 & ~s.w100, s.w64);
        assertEquals(s.w99 & s.w100, s.w62);
        assertArraysUntouched();
    }

    @Test
    public void bitsliceRound3() throws Exception {
        BitsliceState s = randomState(3);
        int w01 = s.w01, w02 = s.w02, w03 = s.w03, w04 = s.w04, w05 = s.w05;
        int w27 = s.w27, w28 = s.w28;
        new BitsliceRound3(s).transform(input, output);
        // w01..w04's entry values are folded into w05 once, which is never written again.
        assertEquals(w05 ^ (w04 ^ (w03 & ~(w02 ^ w01))), s.w05);
        // "w27 and w28 are read here with their entry values."
        assertEquals(w28 ^ w27, s.w27);
        // The product w08 & w05 "XORed with a different word (w04, w02, w07)": w10 keeps it.
        assertEquals(s.w07 ^ (s.w08 & s.w05), s.w10);
        // "Masks of w26 against the new w137."
        assertEquals(s.w26 | s.w137, s.w59);
        assertEquals(s.w26 ^ s.w137, s.w61);
        assertArraysUntouched();
    }

    private void assertArraysUntouched() {
        assertArrayEquals(new byte[] {1, 2, 3, 4}, input);
        assertArrayEquals(new byte[] {5, 6, 7, 8}, output);
    }

    private static BitsliceState randomState(long seed) throws IllegalAccessException {
        Random random = new Random(seed);
        BitsliceState state = new BitsliceState();
        for (Field f : BitsliceState.class.getFields()) {
            f.setInt(state, random.nextInt());
        }
        return state;
    }
}
