/*
 * Records applied filters on a stack, with a second redo stack that each push empties. The two
 * lookups scan from the bottom of the stack to the top and keep the last match. So they return the
 * most recently pushed CropFilter or SquareFitFilter, or null when none is present.
 */
package roll.world.living.tiny.planet.imageprocess;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Stack;

public class FilterHistory implements Serializable {
    private Stack<BaseFilter> filters = new Stack<>();
    private Stack<BaseFilter> redo = new Stack<>();

    public CropFilter getLastCropFilter() {
        Iterator<BaseFilter> it = this.filters.iterator();
        CropFilter cropFilter = null;
        while (it.hasNext()) {
            BaseFilter next = it.next();
            if (next instanceof CropFilter) {
                cropFilter = (CropFilter) next;
            }
        }
        return cropFilter;
    }

    public void push(BaseFilter baseFilter) {
        this.filters.push(baseFilter);
        this.redo.clear();
    }

    public SquareFitFilter getLastSquareFitFilter() {
        Iterator<BaseFilter> it = this.filters.iterator();
        SquareFitFilter squareFitFilter = null;
        while (it.hasNext()) {
            BaseFilter next = it.next();
            if (next instanceof SquareFitFilter) {
                squareFitFilter = (SquareFitFilter) next;
            }
        }
        return squareFitFilter;
    }

    /**
     * Returns the live stack, so a caller's changes alter this history.
     */
    public Stack<BaseFilter> getStack() {
        return this.filters;
    }
}
