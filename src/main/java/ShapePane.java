/**
 * Holds one filled or outlined polygon; X and Y always have the same length.
 */
class ShapePane { // shape
    int FillColor; // フィル色 / 透過 or RGB 色; フィル無しなら-1。
    int FrameColor; // 線の色 / 透過 or RGB 色; 線なしなら-1。
    int[] X;
    int[] Y;
}
