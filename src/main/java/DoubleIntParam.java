/** pair of int parameters. */
class DoubleIntParam {
    /**
     * Both values are fixed on construction.
     */
    protected final int N1;
    protected final int N2;

    DoubleIntParam(final int aN1, final int aN2) {
        this.N1 = aN1;
        this.N2 = aN2;
    }
}
