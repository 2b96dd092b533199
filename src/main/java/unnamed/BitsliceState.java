/*
 * Holds a large set of public int words and nothing else. There are no methods and no constructor
 * logic, so every field starts at zero and callers read and write the fields directly. The class
 * is final and package-private, so despite the public modifier only code in this package can reach
 * the fields.
 */
package unnamed;

/**
 * The words that BlockTransformRound, BitsliceRound2 and BitsliceRound3 read and write, one bit
 * lane per bit position.
 */
final class BitsliceState {
    /**
     * There is no accessor and no array, so each word is reached only by its field name, and a
     * rename must be made wherever that name is used.
     */
    public int A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, R, T, U, V, W, X, Y, Z, a, aA, aB;
    public int aC, aD, aE, aH, aI, aJ, aK, aL, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ;
    public int aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au;
    public int av, aw, ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO;
    public int bP, bQ, bR, bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bg, bh, bi, bj, bk, bl;
    public int bm, bo, bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz, c, cb, cc, cd, ce, cf, cg, ch;
    /**
     * w02 and w2, w03 and w3, and so on through w09 and w9, are separate fields. There is no w00
     * and no w1.
     */
    public int ci, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, w, x, z, w01, w02, w2, w03;
    public int w3, w04, w4, w05, w5, w06, w6, w07, w7, w08, w8, w09, w9, w10, w11, w12, w13, w14;
    /**
     * From w10 the numbered names run without gaps up to w182.
     */
    public int w15, w16, w17, w18, w19, w20, w21, w22, w23, w24, w25, w26, w27, w28, w29, w30, w31;
    public int w32, w33, w34, w35, w36, w37, w38, w39, w40, w41, w42, w43, w44, w45, w46, w47, w48;
    public int w49, w50, w51, w52, w53, w54, w55, w56, w57, w58, w59, w60, w61, w62, w63, w64, w65;
    public int w66, w67, w68, w69, w70, w71, w72, w73, w74, w75, w76, w77, w78, w79, w80, w81, w82;
    public int w83, w84, w85, w86, w87, w88, w89, w90, w91, w92, w93, w94, w95, w96, w97, w98, w99;
    public int w100, w101, w102, w103, w104, w105, w106, w107, w108, w109, w110, w111, w112, w113;
    public int w114, w115, w116, w117, w118, w119, w120, w121, w122, w123, w124, w125, w126, w127;
    public int w128, w129, w130, w131, w132, w133, w134, w135, w136, w137, w138, w139, w140, w141;
    public int w142, w143, w144, w145, w146, w147, w148, w149, w150, w151, w152, w153, w154, w155;
    public int w156, w157, w158, w159, w160, w161, w162, w163, w164, w165, w166, w167, w168, w169;
    public int w170, w171, w172, w173, w174, w175, w176, w177, w178, w179, w180, w181, w182;
}
