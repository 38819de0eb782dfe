package roll.world.living.tiny.planet.imageprocess;

import android.graphics.Point;

/**
 * Fits the whole input, centred, into a square as wide as its longer side.
 */
public class SquareFitEffect extends GLFilter {
    private Point inputSize = new Point();

    @Override
    public void onOutputSizeChanged(Point point, int i) {
        super.onOutputSizeChanged(point, i);
        // inputSize is the size after any quarter-turn swap and before squaring.
        inputSize = outputSize;
        int side = Math.max(outputSize.x, outputSize.y);
        // 300x200 becomes 300x300.
        outputSize = new Point(side, side);
    }

    @Override
    public void onDraw(long j, int i) {
        // A 300x200 input fills the width of the 300x300 square and two thirds of its height.
        float x = (float) inputSize.x / outputSize.x;
        float y = (float) inputSize.y / outputSize.y;
        // Clip space runs from -1 to 1, so the quad shrinks by x and y. The bands it leaves stay
        // the cleared black.
        draw(j, i, toBuffer(new float[]{-x, -y, x, -y, -x, y, x, y}), getTextureBuffer(rotation));
    }
}
