/*
 * Runs one fixed step of a bitsliced boolean circuit over a BitsliceState shared by reference.
 * transform ignores its byte arrays. Instead it executes one straight-line sequence of XOR, AND,
 * AND-NOT and OR assignments over the state's numbered word fields. Many fields act as scratch
 * registers that are overwritten and reused, while others have a computed word XORed into whatever
 * they already held, so they both feed and receive results. Each step reads fields that earlier
 * steps may have rewritten, so the statement order is the computation itself: reordering or
 * merging assignments changes the output.
 */
package unnamed;

/**
 * Implements BlockTransform without using the block arguments, so all input and output travel
 * through the state object given at construction: it must be loaded before transform runs and read
 * afterwards.
 */
final class BitsliceRound3 implements BlockTransform {

	/**
	 * The constructor stores the reference as given, so every transform call mutates this same
	 * object. Anything else holding it sees the new field values, and two instances built on one
	 * state act on the same fields.
	 */
	private final BitsliceState state;

	/**
	 * No null check is made here; a null state only fails when transform first dereferences it.
	 */
	BitsliceRound3(final BitsliceState state) {
		this.state = state;
	}

	// Fixed boolean network that updates the shared state words in place; the buffers are not touched.
	@Override
	public final void transform(final byte[] input, final byte[] output) {
		// Only an alias, not a copy: every write through s lands in the shared state immediately,
		// one field at a time, rather than all at once when the method ends.
		BitsliceState s = state;
		// The entry value of w01 is consumed first and the result is folded into w05. Per bit,
		// with w02=1 and w01=1 the XOR gives 0, w03=1 makes the AND-NOT give 1, and w04=1 turns
		// that into 0, so that bit of w05 stays unchanged; with w04=0 it would flip.
		s.w01 = s.w02 ^ s.w01;
		s.w01 = s.w03 & ~s.w01;
		s.w01 = s.w04 ^ s.w01;
		// w05 now holds the mixed value, and every later read of w05 in this method sees it rather
		// than the entry value.
		s.w05 = s.w01 ^ s.w05;
		s.w01 = s.w06 | s.w05;
		// w04's entry value was read just above, so it can be discarded here; from now on w04 is
		// scratch and is rewritten many times.
		s.w04 = s.w07 | s.w05;
		s.w02 = s.w05 & s.w07;
		s.w09 = s.w08 & s.w02;
		s.w10 = s.w07 ^ s.w05;
		s.w11 = s.w08 & ~s.w10;
		s.w11 = s.w04 ^ s.w11;
		s.w12 = s.w08 & s.w10;
		s.w12 = s.w10 ^ s.w12;
		s.w13 = s.w08 & ~s.w10;
		s.w14 = s.w10 ^ s.w08;
		s.w15 = s.w08 & ~s.w05;
		// The product w08 & w05 is computed three separate times, into w16, w04 and w10, because
		// each copy is then XORed with a different word (w04, w02, w07).
		s.w16 = s.w08 & s.w05;
		s.w16 = s.w04 ^ s.w16;
		s.w04 = s.w08 & s.w05;
		s.w04 = s.w02 ^ s.w04;
		// w02 may only be overwritten after its previous value has fed w09 and w04; moving this
		// assignment earlier would change both.
		s.w02 = s.w05 & s.w06;
		s.w17 = s.w07 & ~s.w05;
		s.w18 = s.w08 & ~s.w17;
		s.w19 = s.w17 | s.w05;
		s.w20 = s.w08 & s.w19;
		s.w20 = s.w17 ^ s.w20;
		// This is the only place the entry value of w21 enters the network; w21 is read again
		// later but by then holds this result, until it is reassigned as scratch.
		s.w21 = s.w19 ^ s.w21;
		s.w19 = s.w08 & s.w19;
		s.w19 = s.w10 ^ s.w19;
		s.w17 = s.w08 & ~s.w17;
		s.w10 = s.w08 & s.w05;
		s.w10 = s.w07 ^ s.w10;
		s.w22 = s.w08 & ~s.w05;
		s.w23 = s.w05 & ~s.w07;
		s.w24 = s.w05 & ~s.w23;
		s.w18 = s.w24 ^ s.w18;
		// w65 gathers three contributions: this XOR, an AND-NOT against the later w72, and an XOR
		// with w17, before it feeds w04 and then w182.
		s.w65 = s.w24 ^ s.w65;
		s.w24 = s.w08 & ~s.w23;
		s.w24 = s.w23 ^ s.w24;
		s.w22 = s.w23 ^ s.w22;
		s.w25 = s.w08 & ~s.w23;
		s.w25 = s.w05 ^ s.w25;
		s.w26 = s.w23 ^ s.w08;
		// w27 and w28 are read here with their entry values. w28 receives a new word much further
		// down, and every read after that point sees the new word instead.
		s.w27 = s.w28 ^ s.w27;
		s.w29 = s.w27 & s.w66;
		s.w29 = s.w30 ^ s.w29;
		s.w29 = s.w31 & ~s.w29;
		s.w29 = s.w32 ^ s.w29;
		s.w33 = s.w29 ^ s.w33;
		s.w34 = s.w33 ^ s.w34;
		s.w35 = s.w27 ^ s.w35;
		s.w35 = s.w31 & ~s.w35;
		s.w35 = s.w36 ^ s.w35;
		s.w35 = s.w35 & ~s.w37;
		s.w38 = s.w27 ^ s.w38;
		s.w39 = s.w38 ^ s.w39;
		s.w35 = s.w39 ^ s.w35;
		s.w40 = s.w35 ^ s.w40;
		// w41 is masked by the entry value of w42 here. w42 later has a word XORed in, so its
		// reads after that point see a different value.
		s.w41 = s.w41 & ~s.w42;
		s.w43 = s.w41 ^ s.w43;
		s.w44 = s.w43 ^ s.w44;
		s.w44 = s.w45 & ~s.w44;
		s.w44 = s.w46 ^ s.w44;
		s.w47 = s.w44 ^ s.w47;
		s.w44 = s.w48 ^ s.w47;
		// Through the w81 step, most words are formed as w47 combined with another field's entry
		// value and then optionally gated by w52 and w58. Each result is written back into that
		// same field, so the field loses its entry value at this first assignment.
		s.w49 = s.w47 & ~s.w49;
		s.w50 = s.w47 & s.w50;
		s.w50 = s.w51 ^ s.w50;
		s.w50 = s.w52 & ~s.w50;
		s.w51 = s.w47 & ~s.w53;
		s.w51 = s.w54 ^ s.w51;
		s.w51 = s.w52 & s.w51;
		s.w54 = s.w47 & s.w55;
		s.w54 = s.w56 ^ s.w54;
		s.w57 = s.w47 & s.w57;
		s.w57 = s.w52 & s.w57;
		s.w57 = s.w49 ^ s.w57;
		// OR with w58 forces the bit to 1 wherever w58 is 1, so in those positions w57 carries
		// nothing from the terms above. For example, w58=1 gives 1 whatever w57 was.
		s.w57 = s.w58 | s.w57;
		s.w59 = s.w47 & s.w59;
		s.w59 = s.w60 ^ s.w59;
		s.w61 = s.w47 & s.w61;
		s.w61 = s.w52 & ~s.w61;
		s.w62 = s.w47 & ~s.w62;
		s.w62 = s.w48 ^ s.w62;
		s.w62 = s.w52 & ~s.w62;
		s.w62 = s.w59 ^ s.w62;
		s.w62 = s.w58 | s.w62;
		s.w63 = s.w47 & ~s.w63;
		s.w63 = s.w64 ^ s.w63;
		s.w50 = s.w63 ^ s.w50;
		s.w62 = s.w50 ^ s.w62;
		s.w67 = s.w62 ^ s.w67;
		// w02 (w05 & w06 from above) becomes the mask removed from the freshly mixed w67, so this
		// must come after the XOR into w67.
		s.w02 = s.w67 & ~s.w02;
		// Four masks of w67 against w34 are taken together. For w67=1 and w34=0 a bit gives w62=1,
		// w50=1, w63=1, w64=0 and w59=0. w63 always equals w62 here, because (w34|w67)&~w34
		// reduces to w67&~w34.
		s.w62 = s.w67 & ~s.w34;
		s.w50 = s.w34 | s.w67;
		s.w63 = s.w50 & ~s.w34;
		s.w64 = s.w67 & s.w34;
		s.w59 = s.w34 & ~s.w67;
		s.w68 = s.w47 & s.w68;
		s.w68 = s.w69 ^ s.w68;
		s.w51 = s.w68 ^ s.w51;
		s.w51 = s.w58 | s.w51;
		s.w70 = s.w47 & ~s.w70;
		s.w70 = s.w71 ^ s.w70;
		s.w70 = s.w52 & s.w70;
		s.w70 = s.w54 ^ s.w70;
		s.w51 = s.w70 ^ s.w51;
		s.w72 = s.w51 ^ s.w72;
		s.w65 = s.w72 & ~s.w65;
		s.w73 = s.w47 & s.w73;
		s.w73 = s.w74 ^ s.w73;
		s.w73 = s.w52 & s.w73;
		s.w73 = s.w44 ^ s.w73;
		s.w75 = s.w47 & ~s.w75;
		s.w75 = s.w76 ^ s.w75;
		s.w77 = s.w47 & ~s.w77;
		s.w77 = s.w78 ^ s.w77;
		s.w77 = s.w52 & ~s.w77;
		s.w77 = s.w75 ^ s.w77;
		s.w77 = s.w77 & ~s.w58;
		s.w77 = s.w73 ^ s.w77;
		s.w79 = s.w77 ^ s.w79;
		// w77 is rebuilt from w79 | w80, so it must follow the XOR into w79 that used the previous
		// w77.
		s.w77 = s.w79 | s.w80;
		s.w81 = s.w81 & ~s.w47;
		s.w81 = s.w60 ^ s.w81;
		s.w61 = s.w81 ^ s.w61;
		s.w57 = s.w61 ^ s.w57;
		s.w82 = s.w57 ^ s.w82;
		s.w83 = s.w83 & ~s.w41;
		s.w83 = s.w84 & ~s.w83;
		s.w83 = s.w85 ^ s.w83;
		s.w86 = s.w83 ^ s.w86;
		s.w87 = s.w86 ^ s.w87;
		// w86 is built, then split: w83 takes the bits outside w90, and w86 is then widened with
		// w90. The split must read w86 before it is widened. Example: w86=0 with w90=1 gives w83=0
		// and w86=1.
		s.w86 = s.w87 & ~s.w88;
		s.w86 = s.w89 ^ s.w86;
		s.w83 = s.w86 & ~s.w90;
		s.w86 = s.w90 | s.w86;
		s.w85 = s.w91 ^ s.w87;
		s.w57 = s.w85 & ~s.w90;
		s.w92 = s.w85 ^ s.w92;
		s.w61 = s.w93 ^ s.w87;
		s.w61 = s.w61 & ~s.w90;
		s.w81 = s.w87 & s.w03;
		s.w81 = s.w89 ^ s.w81;
		// This version of w94, built from its entry value, is consumed into w116 before w94 is
		// recomputed from w87 and w03.
		s.w94 = s.w94 | s.w87;
		s.w94 = s.w95 ^ s.w94;
		s.w96 = s.w87 | s.w96;
		s.w96 = s.w97 ^ s.w96;
		s.w96 = s.w98 | s.w96;
		s.w97 = s.w99 ^ s.w87;
		s.w100 = s.w97 ^ s.w100;
		s.w97 = s.w87 & ~s.w03;
		s.w97 = s.w91 ^ s.w97;
		s.w101 = s.w101 | s.w87;
		s.w101 = s.w102 ^ s.w101;
		s.w95 = s.w103 | s.w87;
		s.w95 = s.w98 | s.w95;
		s.w60 = s.w87 & s.w89;
		s.w73 = s.w60 & ~s.w90;
		s.w75 = s.w87 & s.w104;
		s.w75 = s.w104 ^ s.w75;
		s.w57 = s.w75 ^ s.w57;
		s.w75 = s.w87 & ~s.w105;
		s.w75 = s.w89 ^ s.w75;
		s.w83 = s.w75 ^ s.w83;
		s.w83 = s.w106 | s.w83;
		s.w107 = s.w87 & s.w107;
		s.w107 = s.w108 ^ s.w107;
		s.w75 = s.w109 & ~s.w87;
		s.w75 = s.w110 ^ s.w75;
		s.w75 = s.w75 & ~s.w98;
		s.w75 = s.w111 ^ s.w75;
		s.w75 = s.w112 & ~s.w75;
		s.w75 = s.w100 ^ s.w75;
		// w113 receives a new word here; after this, w113 serves repeatedly as a gate for the w77,
		// w112, w20, w172, w75, w14 and w120 chains.
		s.w113 = s.w75 ^ s.w113;
		s.w75 = s.w87 & s.w104;
		s.w75 = s.w75 & ~s.w90;
		s.w100 = s.w87 & ~s.w104;
		s.w100 = s.w89 ^ s.w100;
		s.w100 = s.w100 & ~s.w90;
		s.w100 = s.w97 ^ s.w100;
		s.w100 = s.w100 & ~s.w106;
		s.w100 = s.w81 ^ s.w100;
		// OR with w114 sets every bit where w114 is 1, making those positions of w100 independent
		// of the chain above.
		s.w100 = s.w114 | s.w100;
		s.w81 = s.w87 & s.w108;
		s.w95 = s.w81 ^ s.w95;
		s.w95 = s.w112 & s.w95;
		s.w81 = s.w87 & ~s.w03;
		s.w81 = s.w115 ^ s.w81;
		s.w97 = s.w90 | s.w81;
		s.w75 = s.w81 ^ s.w75;
		s.w116 = s.w116 | s.w87;
		s.w116 = s.w117 ^ s.w116;
		s.w116 = s.w116 & ~s.w98;
		s.w116 = s.w94 ^ s.w116;
		s.w94 = s.w87 & s.w03;
		s.w94 = s.w115 ^ s.w94;
		s.w61 = s.w94 ^ s.w61;
		s.w61 = s.w106 | s.w61;
		s.w61 = s.w57 ^ s.w61;
		s.w61 = s.w61 | s.w114;
		s.w57 = s.w87 & s.w91;
		s.w57 = s.w115 ^ s.w57;
		s.w118 = s.w87 & s.w118;
		s.w118 = s.w119 ^ s.w118;
		s.w96 = s.w118 ^ s.w96;
		s.w118 = s.w87 & ~s.w115;
		s.w118 = s.w91 ^ s.w118;
		s.w120 = s.w118 ^ s.w120;
		s.w73 = s.w118 ^ s.w73;
		s.w73 = s.w73 & ~s.w106;
		s.w99 = s.w99 | s.w87;
		s.w99 = s.w119 ^ s.w99;
		s.w99 = s.w98 | s.w99;
		s.w99 = s.w101 ^ s.w99;
		s.w99 = s.w112 & s.w99;
		s.w99 = s.w96 ^ s.w99;
		// w121 is not read again within transform, so this result reaches callers only through the
		// state.
		s.w121 = s.w99 ^ s.w121;
		s.w99 = s.w87 & s.w104;
		s.w99 = s.w105 ^ s.w99;
		// w105 is overwritten only after both reads of its entry value (into w75 and into w99) are
		// done.
		s.w105 = s.w90 & ~s.w99;
		s.w105 = s.w118 ^ s.w105;
		s.w105 = s.w105 & ~s.w106;
		s.w105 = s.w75 ^ s.w105;
		s.w105 = s.w114 | s.w105;
		s.w99 = s.w90 | s.w99;
		s.w99 = s.w60 ^ s.w99;
		s.w99 = s.w106 | s.w99;
		s.w99 = s.w120 ^ s.w99;
		s.w99 = s.w99 & ~s.w114;
		s.w120 = s.w87 & ~s.w88;
		s.w120 = s.w90 | s.w120;
		s.w120 = s.w57 ^ s.w120;
		s.w83 = s.w120 ^ s.w83;
		s.w100 = s.w83 ^ s.w100;
		s.w122 = s.w100 ^ s.w122;
		// w100 is reused as scratch only after its previous value has been folded into w122, which
		// it now combines with w80.
		s.w100 = s.w122 ^ s.w80;
		s.w83 = s.w100 & ~s.w07;
		s.w120 = s.w80 & ~s.w122;
		s.w57 = s.w120 & s.w07;
		s.w60 = s.w80 & ~s.w122;
		s.w75 = s.w80 & s.w122;
		s.w75 = s.w122 ^ s.w75;
		s.w83 = s.w75 ^ s.w83;
		s.w83 = s.w40 & ~s.w83;
		// w109's entry value was already read as a mask in the w75 chain. This is its first write,
		// so the rebuild still starts from that entry value.
		s.w109 = s.w87 & ~s.w109;
		s.w109 = s.w108 ^ s.w109;
		s.w109 = s.w98 | s.w109;
		s.w109 = s.w107 ^ s.w109;
		s.w109 = s.w112 & ~s.w109;
		s.w109 = s.w116 ^ s.w109;
		// w123 receives a new word, and the following block pairs it with the early derivatives of
		// w05, w07 and w08 (w09 through w26), gating the results with w72 and w40.
		s.w123 = s.w109 ^ s.w123;
		s.w04 = s.w04 & s.w123;
		s.w04 = s.w11 ^ s.w04;
		s.w04 = s.w72 & ~s.w04;
		s.w17 = s.w123 | s.w17;
		s.w17 = s.w11 ^ s.w17;
		s.w65 = s.w17 ^ s.w65;
		s.w15 = s.w15 & ~s.w123;
		s.w15 = s.w21 ^ s.w15;
		s.w15 = s.w72 & s.w15;
		s.w17 = s.w18 & s.w123;
		s.w17 = s.w13 ^ s.w17;
		s.w04 = s.w17 ^ s.w04;
		s.w04 = s.w40 & ~s.w04;
		s.w04 = s.w65 ^ s.w04;
		// w182 receives a new word here and is later used as the gate for the w170, w85, w01,
		// w168, w172, w162 and w15 results.
		s.w182 = s.w04 ^ s.w182;
		s.w04 = s.w123 & s.w21;
		s.w04 = s.w07 ^ s.w04;
		s.w26 = s.w123 & ~s.w26;
		s.w26 = s.w124 ^ s.w26;
		s.w26 = s.w72 & ~s.w26;
		s.w23 = s.w23 & s.w123;
		s.w23 = s.w20 ^ s.w23;
		s.w23 = s.w72 & ~s.w23;
		s.w23 = s.w04 ^ s.w23;
		s.w04 = s.w22 & s.w123;
		s.w04 = s.w24 ^ s.w04;
		s.w04 = s.w72 & s.w04;
		s.w24 = s.w123 | s.w07;
		s.w24 = s.w14 ^ s.w24;
		s.w20 = s.w123 & ~s.w14;
		s.w20 = s.w10 ^ s.w20;
		s.w20 = s.w72 & s.w20;
		s.w20 = s.w24 ^ s.w20;
		s.w25 = s.w25 & ~s.w123;
		s.w25 = s.w21 ^ s.w25;
		s.w18 = s.w123 & ~s.w18;
		s.w18 = s.w07 ^ s.w18;
		s.w26 = s.w18 ^ s.w26;
		s.w26 = s.w40 & ~s.w26;
		s.w26 = s.w20 ^ s.w26;
		// w112 still holds its entry value at this point, because it is not assigned until the
		// section built on the updated w84.
		s.w26 = s.w26 ^ s.w112;
		s.w16 = s.w123 & ~s.w16;
		s.w16 = s.w14 ^ s.w16;
		s.w15 = s.w16 ^ s.w15;
		s.w09 = s.w09 & s.w123;
		s.w09 = s.w12 ^ s.w09;
		s.w04 = s.w09 ^ s.w04;
		s.w04 = s.w40 & ~s.w04;
		s.w04 = s.w23 ^ s.w04;
		s.w125 = s.w04 ^ s.w125;
		s.w22 = s.w22 & s.w123;
		s.w22 = s.w19 ^ s.w22;
		s.w22 = s.w72 & ~s.w22;
		s.w22 = s.w25 ^ s.w22;
		s.w22 = s.w40 & s.w22;
		s.w22 = s.w15 ^ s.w22;
		// Earlier gates on w58 used its entry value. After this XOR, the gates in the final block
		// built on w47 and w52 use the new w58.
		s.w58 = s.w22 ^ s.w58;
		s.w102 = s.w87 & ~s.w102;
		s.w102 = s.w103 ^ s.w102;
		s.w102 = s.w102 & ~s.w98;
		s.w103 = s.w87 & ~s.w104;
		s.w103 = s.w115 ^ s.w103;
		s.w103 = s.w103 & s.w90;
		s.w103 = s.w85 ^ s.w103;
		s.w85 = s.w87 & ~s.w03;
		s.w85 = s.w93 ^ s.w85;
		s.w97 = s.w85 ^ s.w97;
		s.w73 = s.w97 ^ s.w73;
		s.w99 = s.w73 ^ s.w99;
		s.w42 = s.w99 ^ s.w42;
		s.w93 = s.w87 & s.w93;
		s.w93 = s.w104 ^ s.w93;
		s.w93 = s.w90 | s.w93;
		s.w93 = s.w81 ^ s.w93;
		s.w93 = s.w93 & ~s.w106;
		s.w93 = s.w103 ^ s.w93;
		s.w105 = s.w93 ^ s.w105;
		s.w126 = s.w105 ^ s.w126;
		s.w105 = s.w126 | s.w127;
		s.w93 = s.w128 & ~s.w126;
		s.w88 = s.w87 & ~s.w88;
		s.w88 = s.w129 ^ s.w88;
		s.w86 = s.w88 ^ s.w86;
		s.w86 = s.w106 | s.w86;
		s.w86 = s.w92 ^ s.w86;
		s.w61 = s.w86 ^ s.w61;
		// w130 receives a new word and becomes the pivot for a fan of masks against w67, w34, w05
		// and w06. Example: w130=1 and w05=0 give w85=1, w115=1, w25=0, w19=0 and w16=1.
		s.w130 = s.w61 ^ s.w130;
		s.w61 = s.w130 & ~s.w67;
		s.w86 = s.w130 & s.w67;
		s.w86 = s.w34 ^ s.w86;
		s.w92 = s.w130 & s.w64;
		s.w88 = s.w130 & s.w67;
		s.w88 = s.w50 ^ s.w88;
		s.w129 = s.w05 & ~s.w130;
		s.w103 = s.w130 & ~s.w06;
		s.w81 = s.w130 & s.w59;
		s.w81 = s.w64 ^ s.w81;
		s.w99 = s.w130 & ~s.w67;
		s.w99 = s.w64 ^ s.w99;
		s.w73 = s.w130 & ~s.w34;
		s.w73 = s.w50 ^ s.w73;
		s.w97 = s.w63 ^ s.w130;
		s.w85 = s.w130 | s.w05;
		s.w115 = s.w85 & ~s.w05;
		s.w22 = s.w06 | s.w85;
		s.w15 = s.w85 & ~s.w06;
		s.w25 = s.w130 & s.w05;
		s.w19 = s.w05 & ~s.w25;
		s.w04 = s.w19 & ~s.w06;
		s.w23 = s.w06 | s.w19;
		s.w09 = s.w50 ^ s.w130;
		s.w12 = s.w130 & s.w67;
		s.w16 = s.w130 ^ s.w05;
		s.w14 = s.w130 & ~s.w64;
		s.w14 = s.w67 ^ s.w14;
		s.w63 = s.w130 & ~s.w63;
		s.w63 = s.w34 ^ s.w63;
		s.w20 = s.w130 & s.w59;
		s.w20 = s.w67 ^ s.w20;
		s.w18 = s.w130 & ~s.w05;
		s.w18 = s.w18 & ~s.w06;
		s.w21 = s.w130 & s.w62;
		s.w21 = s.w64 ^ s.w21;
		s.w24 = s.w130 & s.w67;
		s.w24 = s.w64 ^ s.w24;
		// w64's last use as the product of w67 and w34 is just above, so it is reused here for an
		// unrelated product.
		s.w64 = s.w87 & ~s.w104;
		s.w64 = s.w111 ^ s.w64;
		s.w102 = s.w64 ^ s.w102;
		s.w95 = s.w102 ^ s.w95;
		// w131 receives a new word. The block that follows masks words by w131, clears bits with
		// AND-NOT w132, and gates the combinations with w133 before XORing them into w134, w135,
		// w136 and w137.
		s.w131 = s.w95 ^ s.w131;
		s.w95 = s.w131 & ~s.w67;
		s.w95 = s.w86 ^ s.w95;
		s.w20 = s.w20 & ~s.w131;
		s.w20 = s.w09 ^ s.w20;
		s.w09 = s.w92 & ~s.w131;
		s.w09 = s.w34 ^ s.w09;
		s.w09 = s.w09 & ~s.w132;
		s.w21 = s.w21 & ~s.w131;
		s.w21 = s.w12 ^ s.w21;
		s.w50 = s.w50 | s.w131;
		s.w50 = s.w88 ^ s.w50;
		s.w50 = s.w50 & ~s.w132;
		s.w88 = s.w24 & ~s.w131;
		s.w88 = s.w59 ^ s.w88;
		s.w88 = s.w88 & ~s.w132;
		s.w59 = s.w62 & ~s.w131;
		s.w59 = s.w24 ^ s.w59;
		s.w59 = s.w59 & ~s.w132;
		s.w59 = s.w21 ^ s.w59;
		s.w59 = s.w133 & ~s.w59;
		s.w21 = s.w131 & ~s.w67;
		s.w21 = s.w62 ^ s.w21;
		s.w62 = s.w81 & ~s.w131;
		s.w62 = s.w63 ^ s.w62;
		s.w88 = s.w62 ^ s.w88;
		s.w88 = s.w133 & ~s.w88;
		s.w62 = s.w82 & ~s.w131;
		s.w63 = s.w131 | s.w97;
		s.w63 = s.w63 & ~s.w132;
		s.w73 = s.w73 | s.w131;
		s.w73 = s.w99 ^ s.w73;
		s.w73 = s.w132 | s.w73;
		s.w73 = s.w95 ^ s.w73;
		s.w59 = s.w73 ^ s.w59;
		s.w134 = s.w59 ^ s.w134;
		s.w59 = s.w131 & s.w61;
		s.w59 = s.w59 & ~s.w132;
		s.w59 = s.w21 ^ s.w59;
		s.w59 = s.w133 & ~s.w59;
		s.w21 = s.w14 & ~s.w131;
		s.w21 = s.w86 ^ s.w21;
		s.w63 = s.w21 ^ s.w63;
		s.w88 = s.w63 ^ s.w88;
		s.w135 = s.w88 ^ s.w135;
		s.w92 = s.w131 & ~s.w92;
		s.w92 = s.w14 ^ s.w92;
		s.w09 = s.w92 ^ s.w09;
		s.w97 = s.w131 & ~s.w97;
		s.w97 = s.w86 ^ s.w97;
		s.w50 = s.w97 ^ s.w50;
		s.w50 = s.w133 & ~s.w50;
		s.w50 = s.w09 ^ s.w50;
		s.w136 = s.w50 ^ s.w136;
		s.w61 = s.w131 & s.w61;
		s.w61 = s.w81 ^ s.w61;
		s.w61 = s.w132 | s.w61;
		s.w61 = s.w20 ^ s.w61;
		s.w59 = s.w61 ^ s.w59;
		s.w137 = s.w59 ^ s.w137;
		// Masks of w26 against the new w137. Example: w26=1 and w137=0 give w59=1, w61=1, w20=1,
		// w81=1, w50=0, w09=0 and w97=0.
		s.w59 = s.w26 | s.w137;
		s.w61 = s.w26 ^ s.w137;
		s.w20 = s.w26 & ~s.w137;
		s.w81 = s.w20 | s.w137;
		s.w50 = s.w137 & ~s.w26;
		s.w09 = s.w137 & ~s.w50;
		s.w97 = s.w137 & s.w26;
		s.w138 = s.w41 ^ s.w138;
		s.w139 = s.w138 ^ s.w139;
		// w84 is still at its entry value here; it receives a new word later, and the second half
		// of the method uses that new value.
		s.w139 = s.w84 & ~s.w139;
		s.w139 = s.w140 ^ s.w139;
		s.w141 = s.w139 ^ s.w141;
		s.w142 = s.w141 ^ s.w142;
		s.w141 = s.w142 & ~s.w98;
		// The same product is stored in both w139 and w141 because each copy is later combined
		// with a different word.
		s.w139 = s.w141 & ~s.w143;
		s.w141 = s.w141 & ~s.w143;
		s.w140 = s.w98 | s.w142;
		s.w138 = s.w143 | s.w140;
		s.w138 = s.w140 ^ s.w138;
		s.w144 = s.w138 ^ s.w144;
		s.w144 = s.w145 | s.w144;
		s.w138 = s.w140 & ~s.w98;
		s.w138 = s.w143 | s.w138;
		s.w141 = s.w140 ^ s.w141;
		s.w141 = s.w112 & ~s.w141;
		s.w141 = s.w98 ^ s.w141;
		s.w146 = s.w141 ^ s.w146;
		s.w146 = s.w147 | s.w146;
		s.w141 = s.w98 & ~s.w142;
		s.w148 = s.w141 ^ s.w148;
		s.w148 = s.w112 & s.w148;
		s.w144 = s.w148 ^ s.w144;
		s.w144 = s.w144 & ~s.w147;
		s.w148 = s.w141 & ~s.w143;
		s.w148 = s.w148 & ~s.w112;
		s.w148 = s.w145 | s.w148;
		s.w141 = s.w141 & ~s.w143;
		s.w141 = s.w140 ^ s.w141;
		s.w149 = s.w141 ^ s.w149;
		s.w149 = s.w145 | s.w149;
		s.w141 = s.w142 ^ s.w98;
		s.w41 = s.w143 | s.w141;
		s.w41 = s.w140 ^ s.w41;
		s.w86 = s.w112 & ~s.w41;
		s.w139 = s.w141 ^ s.w139;
		s.w139 = s.w112 | s.w139;
		s.w92 = s.w142 & s.w98;
		s.w150 = s.w92 ^ s.w150;
		s.w150 = s.w145 | s.w150;
		s.w14 = s.w92 & ~s.w143;
		s.w14 = s.w140 ^ s.w14;
		s.w14 = s.w145 | s.w14;
		s.w88 = s.w143 | s.w92;
		s.w88 = s.w92 ^ s.w88;
		s.w151 = s.w88 ^ s.w151;
		s.w151 = s.w145 | s.w151;
		s.w88 = s.w92 & s.w112;
		s.w63 = s.w143 | s.w92;
		s.w63 = s.w141 ^ s.w63;
		s.w88 = s.w63 ^ s.w88;
		s.w148 = s.w88 ^ s.w148;
		s.w88 = s.w98 & ~s.w92;
		s.w63 = s.w143 | s.w88;
		s.w63 = s.w112 & ~s.w63;
		s.w21 = s.w143 | s.w88;
		s.w21 = s.w140 ^ s.w21;
		s.w63 = s.w21 ^ s.w63;
		s.w14 = s.w63 ^ s.w14;
		s.w14 = s.w14 & ~s.w147;
		s.w138 = s.w88 ^ s.w138;
		s.w152 = s.w138 ^ s.w152;
		s.w150 = s.w152 ^ s.w150;
		s.w146 = s.w150 ^ s.w146;
		// w153 receives a new word; each following step pairs it with w130, w85, w25, w16 or w06
		// and gates with w67 and w08.
		s.w153 = s.w146 ^ s.w153;
		s.w146 = s.w115 ^ s.w153;
		s.w150 = s.w06 | s.w146;
		s.w152 = s.w146 & s.w06;
		s.w152 = s.w146 ^ s.w152;
		s.w152 = s.w67 & ~s.w152;
		s.w146 = s.w153 & ~s.w25;
		s.w146 = s.w85 ^ s.w146;
		s.w103 = s.w146 ^ s.w103;
		s.w103 = s.w67 & ~s.w103;
		s.w88 = s.w153 & s.w16;
		s.w88 = s.w85 ^ s.w88;
		s.w88 = s.w06 | s.w88;
		s.w63 = s.w153 & ~s.w85;
		s.w63 = s.w129 ^ s.w63;
		s.w150 = s.w63 ^ s.w150;
		s.w150 = s.w67 & ~s.w150;
		s.w63 = s.w153 & s.w130;
		s.w88 = s.w63 ^ s.w88;
		s.w150 = s.w88 ^ s.w150;
		s.w150 = s.w08 & s.w150;
		s.w88 = s.w153 & ~s.w25;
		s.w88 = s.w129 ^ s.w88;
		s.w18 = s.w88 ^ s.w18;
		s.w103 = s.w18 ^ s.w103;
		s.w103 = s.w08 & s.w103;
		s.w18 = s.w153 & s.w130;
		s.w18 = s.w05 ^ s.w18;
		s.w04 = s.w18 ^ s.w04;
		s.w04 = s.w67 & s.w04;
		s.w18 = s.w153 & ~s.w85;
		s.w18 = s.w115 ^ s.w18;
		s.w04 = s.w18 ^ s.w04;
		s.w04 = s.w08 & ~s.w04;
		s.w16 = s.w153 & ~s.w16;
		s.w16 = s.w25 ^ s.w16;
		s.w15 = s.w16 ^ s.w15;
		s.w16 = s.w153 & s.w85;
		s.w16 = s.w19 ^ s.w16;
		s.w23 = s.w16 ^ s.w23;
		s.w23 = s.w67 & s.w23;
		s.w01 = s.w16 ^ s.w01;
		s.w02 = s.w01 ^ s.w02;
		s.w04 = s.w02 ^ s.w04;
		// w143 still holds its entry value here, since it is not rewritten until just before the
		// w180 section.
		s.w04 = s.w04 ^ s.w143;
		s.w02 = s.w153 & s.w130;
		s.w02 = s.w130 ^ s.w02;
		s.w02 = s.w02 & s.w06;
		s.w02 = s.w67 & ~s.w02;
		s.w02 = s.w15 ^ s.w02;
		s.w15 = s.w153 & ~s.w85;
		s.w15 = s.w85 ^ s.w15;
		s.w22 = s.w15 ^ s.w22;
		s.w22 = s.w67 & s.w22;
		s.w22 = s.w08 & ~s.w22;
		s.w22 = s.w02 ^ s.w22;
		s.w37 = s.w22 ^ s.w37;
		// Three identical masks of w37 against w135 are taken because w22, w02 and w15 are each
		// reshaped independently below. The OR/XOR pair then reduces w85 to w135 & ~w37.
		s.w22 = s.w37 & ~s.w135;
		s.w02 = s.w37 & ~s.w135;
		s.w15 = s.w37 & ~s.w135;
		s.w85 = s.w135 | s.w37;
		s.w85 = s.w37 ^ s.w85;
		s.w01 = s.w135 | s.w37;
		s.w16 = s.w153 & ~s.w130;
		s.w16 = s.w115 ^ s.w16;
		s.w115 = s.w16 ^ s.w06;
		s.w23 = s.w115 ^ s.w23;
		s.w103 = s.w23 ^ s.w103;
		s.w55 = s.w103 ^ s.w55;
		s.w103 = s.w136 | s.w55;
		s.w23 = s.w55 & s.w136;
		s.w115 = s.w55 ^ s.w136;
		s.w19 = s.w136 & ~s.w55;
		s.w25 = s.w136 & ~s.w19;
		s.w18 = s.w55 & ~s.w136;
		s.w88 = s.w136 | s.w18;
		s.w16 = s.w06 | s.w16;
		s.w16 = s.w146 ^ s.w16;
		s.w152 = s.w16 ^ s.w152;
		s.w150 = s.w152 ^ s.w150;
		// Every earlier gate on w90 used its entry value; nothing after this XOR reads w90.
		s.w90 = s.w150 ^ s.w90;
		s.w138 = s.w112 | s.w138;
		s.w138 = s.w41 ^ s.w138;
		s.w138 = s.w138 & ~s.w145;
		s.w92 = s.w112 | s.w92;
		s.w151 = s.w92 ^ s.w151;
		s.w151 = s.w147 | s.w151;
		s.w151 = s.w148 ^ s.w151;
		// w84 receives its new word; the masks that follow combine it with w80, w154, w79 and
		// w155.
		s.w84 = s.w151 ^ s.w84;
		s.w151 = s.w84 & ~s.w80;
		s.w148 = s.w151 & ~s.w154;
		s.w148 = s.w84 ^ s.w148;
		s.w92 = s.w79 | s.w148;
		s.w92 = s.w84 ^ s.w92;
		s.w92 = s.w155 | s.w92;
		s.w112 = s.w151 & ~s.w79;
		s.w41 = s.w151 & ~s.w79;
		s.w156 = s.w84 & ~s.w156;
		s.w156 = s.w157 ^ s.w156;
		s.w157 = s.w42 & s.w156;
		s.w150 = s.w84 | s.w158;
		s.w150 = s.w150 & ~s.w42;
		s.w150 = s.w156 ^ s.w150;
		s.w156 = s.w80 & ~s.w84;
		s.w152 = s.w156 & ~s.w154;
		s.w16 = s.w152 & ~s.w79;
		s.w152 = s.w79 | s.w152;
		s.w159 = s.w84 | s.w159;
		s.w159 = s.w160 ^ s.w159;
		s.w157 = s.w159 ^ s.w157;
		s.w159 = s.w80 | s.w84;
		s.w146 = s.w154 | s.w159;
		s.w129 = s.w79 | s.w159;
		s.w129 = s.w159 ^ s.w129;
		s.w63 = s.w159 & ~s.w154;
		s.w63 = s.w80 ^ s.w63;
		s.w41 = s.w63 ^ s.w41;
		s.w41 = s.w155 | s.w41;
		s.w63 = s.w159 & ~s.w154;
		s.w21 = s.w159 & ~s.w154;
		s.w140 = s.w159 & ~s.w84;
		s.w73 = s.w154 | s.w140;
		s.w73 = s.w151 ^ s.w73;
		s.w95 = s.w159 & ~s.w154;
		s.w95 = s.w79 | s.w95;
		s.w161 = s.w84 & s.w161;
		s.w161 = s.w42 & ~s.w161;
		s.w99 = s.w80 & s.w84;
		s.w24 = s.w99 & ~s.w154;
		s.w24 = s.w84 ^ s.w24;
		s.w12 = s.w79 | s.w24;
		s.w24 = s.w24 & s.w79;
		s.w24 = s.w84 ^ s.w24;
		s.w24 = s.w155 | s.w24;
		s.w102 = s.w84 & ~s.w99;
		s.w64 = s.w154 | s.w102;
		s.w64 = s.w159 ^ s.w64;
		s.w152 = s.w64 ^ s.w152;
		s.w92 = s.w152 ^ s.w92;
		s.w21 = s.w102 ^ s.w21;
		s.w77 = s.w21 ^ s.w77;
		s.w77 = s.w77 & ~s.w155;
		s.w77 = s.w129 ^ s.w77;
		s.w77 = s.w113 & ~s.w77;
		s.w16 = s.w99 ^ s.w16;
		s.w129 = s.w99 & ~s.w154;
		s.w129 = s.w156 ^ s.w129;
		s.w156 = s.w154 | s.w84;
		s.w156 = s.w159 ^ s.w156;
		s.w156 = s.w79 & ~s.w156;
		s.w156 = s.w84 ^ s.w156;
		s.w156 = s.w156 & ~s.w155;
		s.w162 = s.w162 & ~s.w84;
		s.w163 = s.w84 & s.w163;
		s.w163 = s.w164 ^ s.w163;
		s.w163 = s.w42 & s.w163;
		s.w163 = s.w165 ^ s.w163;
		s.w163 = s.w79 | s.w163;
		s.w163 = s.w157 ^ s.w163;
		// Second XOR into w47. Only the steps after this one see the doubly mixed value.
		s.w47 = s.w163 ^ s.w47;
		s.w163 = s.w47 & ~s.w25;
		s.w163 = s.w55 ^ s.w163;
		s.w163 = s.w58 | s.w163;
		s.w157 = s.w47 & ~s.w18;
		s.w165 = s.w80 ^ s.w84;
		s.w164 = s.w165 & ~s.w154;
		s.w164 = s.w99 ^ s.w164;
		s.w12 = s.w164 ^ s.w12;
		s.w24 = s.w12 ^ s.w24;
		s.w146 = s.w165 ^ s.w146;
		s.w95 = s.w146 ^ s.w95;
		s.w41 = s.w95 ^ s.w41;
		s.w77 = s.w41 ^ s.w77;
		// w166 receives a new word and is immediately masked against w26, w137, w50, w20, w81, w61
		// and w59, whose values were fixed in the w131 block.
		s.w166 = s.w77 ^ s.w166;
		s.w77 = s.w166 & s.w26;
		s.w77 = s.w26 ^ s.w77;
		s.w41 = s.w59 ^ s.w166;
		s.w95 = s.w166 & s.w26;
		s.w95 = s.w137 ^ s.w95;
		s.w146 = s.w166 & s.w50;
		s.w12 = s.w166 & ~s.w26;
		s.w12 = s.w26 ^ s.w12;
		s.w164 = s.w166 & s.w137;
		s.w164 = s.w50 ^ s.w164;
		s.w99 = s.w166 & s.w20;
		s.w99 = s.w81 ^ s.w99;
		s.w81 = s.w166 & s.w81;
		s.w81 = s.w97 ^ s.w81;
		s.w159 = s.w166 & ~s.w61;
		s.w159 = s.w50 ^ s.w159;
		s.w21 = s.w166 & ~s.w26;
		s.w21 = s.w137 ^ s.w21;
		s.w102 = s.w166 & ~s.w26;
		s.w102 = s.w20 ^ s.w102;
		s.w152 = s.w166 & s.w61;
		s.w152 = s.w61 ^ s.w152;
		s.w64 = s.w166 & ~s.w59;
		s.w64 = s.w97 ^ s.w64;
		s.w97 = s.w166 & s.w26;
		s.w97 = s.w20 ^ s.w97;
		s.w20 = s.w165 & ~s.w154;
		s.w20 = s.w151 ^ s.w20;
		s.w112 = s.w20 ^ s.w112;
		s.w112 = s.w112 & ~s.w155;
		s.w112 = s.w113 & ~s.w112;
		s.w20 = s.w79 | s.w165;
		s.w20 = s.w148 ^ s.w20;
		s.w20 = s.w20 & ~s.w155;
		s.w20 = s.w16 ^ s.w20;
		s.w20 = s.w113 & s.w20;
		s.w20 = s.w92 ^ s.w20;
		s.w167 = s.w20 ^ s.w167;
		s.w63 = s.w165 ^ s.w63;
		s.w63 = s.w79 | s.w63;
		s.w63 = s.w73 ^ s.w63;
		s.w156 = s.w63 ^ s.w156;
		s.w112 = s.w156 ^ s.w112;
		// Earlier gates on w145 used its entry value; this XOR is its final update.
		s.w145 = s.w112 ^ s.w145;
		s.w168 = s.w168 & ~s.w84;
		s.w169 = s.w84 & s.w169;
		s.w169 = s.w42 & s.w169;
		s.w170 = s.w84 & ~s.w170;
		s.w170 = s.w171 ^ s.w170;
		s.w170 = s.w42 & s.w170;
		s.w170 = s.w162 ^ s.w170;
		s.w170 = s.w79 | s.w170;
		s.w172 = s.w84 & s.w172;
		s.w172 = s.w173 ^ s.w172;
		s.w172 = s.w42 & s.w172;
		s.w172 = s.w168 ^ s.w172;
		s.w172 = s.w79 | s.w172;
		s.w172 = s.w150 ^ s.w172;
		// Second XOR into w87. The large block that derived words from w87 used the earlier value.
		s.w87 = s.w172 ^ s.w87;
		s.w172 = s.w79 | s.w84;
		s.w172 = s.w129 ^ s.w172;
		s.w172 = s.w155 | s.w172;
		s.w174 = s.w84 & ~s.w174;
		s.w174 = s.w175 ^ s.w174;
		s.w175 = s.w154 | s.w84;
		s.w175 = s.w79 | s.w175;
		s.w175 = s.w140 ^ s.w175;
		s.w172 = s.w175 ^ s.w172;
		s.w172 = s.w113 & ~s.w172;
		s.w172 = s.w24 ^ s.w172;
		s.w106 = s.w172 ^ s.w106;
		s.w172 = s.w37 | s.w106;
		// Example with w37=0, w106=1 and w135=0: w172 is 1 after the OR and 1 after the second OR,
		// then XOR with w106 gives 0, while w24 is 1.
		s.w24 = s.w135 | s.w172;
		s.w172 = s.w135 | s.w172;
		s.w172 = s.w106 ^ s.w172;
		s.w175 = s.w106 ^ s.w37;
		s.w140 = s.w135 | s.w175;
		s.w129 = s.w175 & ~s.w135;
		s.w150 = s.w175 ^ s.w135;
		s.w168 = s.w37 & ~s.w106;
		s.w173 = s.w37 & ~s.w168;
		s.w173 = s.w135 | s.w173;
		s.w173 = s.w168 ^ s.w173;
		s.w22 = s.w168 ^ s.w22;
		s.w129 = s.w168 ^ s.w129;
		s.w162 = s.w106 & s.w37;
		s.w162 = s.w162 ^ s.w135;
		s.w171 = s.w106 & ~s.w37;
		s.w112 = s.w37 | s.w171;
		s.w140 = s.w112 ^ s.w140;
		s.w112 = s.w112 & ~s.w135;
		s.w112 = s.w106 ^ s.w112;
		s.w156 = s.w135 | s.w171;
		s.w156 = s.w175 ^ s.w156;
		s.w175 = s.w171 & ~s.w135;
		s.w15 = s.w171 ^ s.w15;
		s.w176 = s.w84 & ~s.w176;
		s.w176 = s.w128 ^ s.w176;
		s.w176 = s.w42 & ~s.w176;
		s.w176 = s.w174 ^ s.w176;
		s.w170 = s.w176 ^ s.w170;
		// w28 receives its new word, and the following masks combine it with w37 and the w106
		// derivatives, gated by w182.
		s.w28 = s.w170 ^ s.w28;
		s.w172 = s.w172 & ~s.w28;
		s.w172 = s.w150 ^ s.w172;
		s.w170 = s.w85 & s.w28;
		s.w170 = s.w01 ^ s.w170;
		s.w170 = s.w182 & ~s.w170;
		s.w112 = s.w28 | s.w112;
		s.w02 = s.w28 & ~s.w02;
		s.w02 = s.w140 ^ s.w02;
		s.w85 = s.w85 & s.w28;
		s.w85 = s.w24 ^ s.w85;
		s.w170 = s.w85 ^ s.w170;
		s.w85 = s.w168 & ~s.w28;
		s.w85 = s.w168 ^ s.w85;
		s.w85 = s.w182 & ~s.w85;
		s.w85 = s.w02 ^ s.w85;
		s.w156 = s.w28 & ~s.w156;
		s.w156 = s.w150 ^ s.w156;
		s.w01 = s.w28 & ~s.w01;
		s.w01 = s.w129 ^ s.w01;
		s.w01 = s.w182 & ~s.w01;
		s.w01 = s.w112 ^ s.w01;
		s.w168 = s.w28 & ~s.w168;
		s.w168 = s.w106 ^ s.w168;
		s.w168 = s.w182 & ~s.w168;
		s.w168 = s.w172 ^ s.w168;
		s.w173 = s.w173 ^ s.w28;
		s.w172 = s.w28 & ~s.w162;
		s.w172 = s.w106 ^ s.w172;
		s.w172 = s.w172 & s.w182;
		s.w172 = s.w173 ^ s.w172;
		s.w162 = s.w28 | s.w162;
		s.w162 = s.w150 ^ s.w162;
		s.w162 = s.w182 & ~s.w162;
		s.w150 = s.w37 | s.w28;
		s.w15 = s.w15 & s.w28;
		s.w15 = s.w22 ^ s.w15;
		s.w15 = s.w182 & ~s.w15;
		s.w15 = s.w156 ^ s.w15;
		s.w156 = s.w28 & ~s.w37;
		s.w175 = s.w175 & s.w28;
		s.w175 = s.w37 ^ s.w175;
		s.w162 = s.w175 ^ s.w162;
		s.w175 = s.w28 & ~s.w37;
		s.w177 = s.w84 & s.w177;
		s.w177 = s.w178 ^ s.w177;
		s.w169 = s.w177 ^ s.w169;
		s.w169 = s.w169 & ~s.w79;
		s.w160 = s.w84 & ~s.w160;
		s.w160 = s.w179 ^ s.w160;
		s.w161 = s.w160 ^ s.w161;
		s.w169 = s.w161 ^ s.w169;
		s.w169 = s.w169 ^ s.w142;
		// w143 is only now overwritten, after every read of its entry value.
		s.w143 = s.w142 & ~s.w143;
		s.w143 = s.w141 ^ s.w143;
		s.w139 = s.w143 ^ s.w139;
		s.w138 = s.w139 ^ s.w138;
		s.w14 = s.w138 ^ s.w14;
		// w180 receives a new word and is then combined with w122, w80 and w07, gated by w40 and
		// w113.
		s.w180 = s.w14 ^ s.w180;
		s.w14 = s.w122 & ~s.w180;
		s.w138 = s.w80 & s.w14;
		s.w139 = s.w180 & s.w122;
		s.w141 = s.w80 & s.w139;
		s.w141 = s.w14 ^ s.w141;
		s.w141 = s.w07 | s.w141;
		s.w14 = s.w122 | s.w180;
		s.w14 = s.w80 & ~s.w14;
		s.w14 = s.w14 & s.w07;
		s.w14 = s.w100 ^ s.w14;
		s.w100 = s.w180 & ~s.w122;
		s.w142 = s.w80 & s.w100;
		s.w142 = s.w100 ^ s.w142;
		s.w142 = s.w142 & s.w07;
		s.w138 = s.w100 ^ s.w138;
		s.w161 = s.w07 | s.w138;
		s.w138 = s.w138 & s.w07;
		s.w100 = s.w122 | s.w100;
		s.w160 = s.w80 & s.w100;
		s.w160 = s.w139 ^ s.w160;
		s.w138 = s.w160 ^ s.w138;
		s.w100 = s.w100 ^ s.w80;
		s.w100 = s.w07 & s.w100;
		s.w100 = s.w75 ^ s.w100;
		s.w100 = s.w40 & ~s.w100;
		s.w75 = s.w180 & ~s.w07;
		s.w75 = s.w120 ^ s.w75;
		s.w75 = s.w40 & ~s.w75;
		s.w75 = s.w138 ^ s.w75;
		s.w75 = s.w75 & ~s.w113;
		s.w138 = s.w180 ^ s.w122;
		s.w57 = s.w138 ^ s.w57;
		s.w57 = s.w40 & s.w57;
		s.w57 = s.w14 ^ s.w57;
		s.w14 = s.w80 & ~s.w138;
		s.w14 = s.w122 ^ s.w14;
		s.w120 = s.w07 | s.w14;
		s.w14 = s.w07 | s.w14;
		s.w160 = s.w80 & ~s.w138;
		s.w160 = s.w180 ^ s.w160;
		s.w14 = s.w160 ^ s.w14;
		s.w14 = s.w40 & ~s.w14;
		s.w14 = s.w161 ^ s.w14;
		s.w14 = s.w14 & ~s.w113;
		s.w161 = s.w80 & ~s.w138;
		s.w161 = s.w07 | s.w161;
		s.w139 = s.w80 & ~s.w180;
		s.w139 = s.w138 ^ s.w139;
		s.w139 = s.w139 ^ s.w07;
		s.w60 = s.w180 ^ s.w60;
		s.w141 = s.w60 ^ s.w141;
		s.w83 = s.w141 ^ s.w83;
		s.w14 = s.w83 ^ s.w14;
		// w104 receives a new word, and w95 is cleared wherever the new w104 is set.
		s.w104 = s.w14 ^ s.w104;
		s.w95 = s.w95 & ~s.w104;
		s.w14 = s.w40 & s.w60;
		s.w14 = s.w139 ^ s.w14;
		s.w75 = s.w14 ^ s.w75;
		// The earlier reads of w31 inside the w29 and w35 chains used its entry value; the steps
		// after this see the new word.
		s.w31 = s.w75 ^ s.w31;
		s.w75 = s.w31 ^ s.w28;
		s.w14 = s.w37 | s.w31;
		s.w14 = s.w75 ^ s.w14;
		s.w139 = s.w31 & ~s.w28;
		s.w83 = s.w139 & ~s.w37;
		s.w141 = s.w139 & ~s.w37;
		s.w179 = s.w28 | s.w139;
		s.w177 = s.w179 & ~s.w37;
		s.w178 = s.w179 & ~s.w37;
		s.w178 = s.w28 ^ s.w178;
		s.w175 = s.w139 ^ s.w175;
		s.w22 = s.w139 & ~s.w37;
		s.w22 = s.w28 ^ s.w22;
		s.w173 = s.w31 | s.w28;
		s.w150 = s.w173 ^ s.w150;
		s.w173 = s.w31 & ~s.w37;
		s.w112 = s.w28 & ~s.w31;
		s.w141 = s.w112 ^ s.w141;
		s.w129 = s.w28 & ~s.w112;
		s.w177 = s.w129 ^ s.w177;
		s.w02 = s.w37 | s.w129;
		s.w02 = s.w112 ^ s.w02;
		s.w24 = s.w112 & ~s.w37;
		s.w24 = s.w179 ^ s.w24;
		s.w179 = s.w112 ^ s.w37;
		s.w140 = s.w31 & ~s.w37;
		s.w140 = s.w31 ^ s.w140;
		s.w176 = s.w31 & s.w28;
		s.w176 = s.w176 & ~s.w37;
		s.w176 = s.w129 ^ s.w176;
		s.w120 = s.w60 ^ s.w120;
		s.w120 = s.w40 & s.w120;
		s.w161 = s.w60 ^ s.w161;
		s.w120 = s.w161 ^ s.w120;
		s.w120 = s.w120 | s.w113;
		s.w120 = s.w57 ^ s.w120;
		s.w181 = s.w120 ^ s.w181;
		s.w120 = s.w80 & s.w180;
		s.w120 = s.w138 ^ s.w120;
		s.w138 = s.w07 & s.w120;
		s.w138 = s.w60 ^ s.w138;
		s.w100 = s.w138 ^ s.w100;
		s.w120 = s.w07 & ~s.w120;
		s.w120 = s.w160 ^ s.w120;
		s.w120 = s.w40 & s.w120;
		s.w120 = s.w142 ^ s.w120;
		s.w120 = s.w113 | s.w120;
		s.w120 = s.w100 ^ s.w120;
		// w52 receives a new word. The final block combines it with w136, w47, w18, w19, w25 and
		// w55, gated by w58; the earlier gates on w52 used its entry value.
		s.w52 = s.w120 ^ s.w52;
		s.w120 = s.w52 & s.w136;
		s.w120 = s.w136 ^ s.w120;
		s.w120 = s.w47 & ~s.w120;
		s.w100 = s.w52 & s.w18;
		s.w100 = s.w136 ^ s.w100;
		s.w142 = s.w47 & ~s.w100;
		s.w100 = s.w47 & ~s.w100;
		s.w160 = s.w136 ^ s.w52;
		s.w160 = s.w47 & ~s.w160;
		s.w138 = s.w52 & s.w115;
		s.w138 = s.w115 ^ s.w138;
		s.w60 = s.w47 & ~s.w52;
		s.w57 = s.w52 & s.w136;
		s.w57 = s.w25 ^ s.w57;
		s.w57 = s.w47 & ~s.w57;
		s.w161 = s.w52 & ~s.w18;
		s.w161 = s.w19 ^ s.w161;
		s.w60 = s.w161 ^ s.w60;
		s.w120 = s.w161 ^ s.w120;
		s.w120 = s.w120 & ~s.w58;
		s.w161 = s.w52 & ~s.w136;
		s.w161 = s.w19 ^ s.w161;
		s.w161 = s.w47 & s.w161;
		s.w129 = s.w52 & s.w19;
		s.w129 = s.w19 ^ s.w129;
		s.w174 = s.w52 & ~s.w19;
		s.w174 = s.w55 ^ s.w174;
		s.w160 = s.w174 ^ s.w160;
		s.w160 = s.w160 & ~s.w58;
		s.w103 = s.w52 & ~s.w103;
		s.w103 = s.w103 & ~s.w47;
		s.w103 = s.w58 | s.w103;
		s.w103 = s.w60 ^ s.w103;
		s.w60 = s.w52 & s.w55;
		s.w60 = s.w25 ^ s.w60;
		s.w60 = s.w47 & ~s.w60;
		s.w174 = s.w52 & s.w136;
		s.w174 = s.w47 & ~s.w174;
		s.w174 = s.w138 ^ s.w174;
		s.w174 = s.w174 & ~s.w58;
		s.w171 = s.w52 & ~s.w19;
		s.w171 = s.w136 ^ s.w171;
		s.w157 = s.w171 ^ s.w157;
		// The last step folds w157 (built from w171 and the second w47 update) into w163, which
		// was gated by w58; w163 is left in the state for the caller.
		s.w163 = s.w157 ^ s.w163;
	}
}
