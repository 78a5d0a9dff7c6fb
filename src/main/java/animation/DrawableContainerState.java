/*
 * Shared constant state for a ContainerDrawable: a growable list of child drawables, each paired
 * with a state set, plus cached size, padding and opacity values guarded by validity flags.
 * Copying a source state keeps children that have a ConstantState as pending entries in
 * drawableStates, which getChild or createPendingDrawables inflate later, and shares the other
 * children directly. addChild appends a child and clears every cached flag, so computeConstantSize
 * must run again before the size fields hold. A copy reuses the source's stateSets, stateCache and
 * cache instances.
 */
package animation;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.StateSet;

import store.PrefsHolder;
import store.StateCache;

public final class DrawableContainerState extends android.graphics.drawable.Drawable.ConstantState
{
    public boolean canConstantState;
    public final ContainerDrawable callback;
    public boolean cloned;
    public int changingConfigs;
    public ColorFilter colorFilter;
    public StateCache stateCache;
    public int constantHeight;
    public int constantMinHeight;
    public int constantMinWidth;
    public int childChangingConfigs;
    public int constantWidth;
    public boolean constantsValid;
    public int constantOpacity;
    
    public Drawable drawables[];
    public SparseArray drawableStates;
    public int densityDpi;
    public boolean mutated;
    public boolean hasColorFilter;
    public boolean autoMirrored;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;
    public int layoutDirection;
    public Rect constantPadding;
    public boolean opacityValid;
    public boolean paddingValid;
    public boolean hasStateSets;
    public boolean stateValid;
    public int drawableCount;
    public boolean constantSizeChecked;
    public Resources resources;
    public int variableStateFlags;
    public int staticStateFlags;
    public int[][] stateSets;
    public PrefsHolder cache;

    public DrawableContainerState(DrawableContainerState from, ContainerDrawable callback, 
            Resources resources)
    {
    	
        canConstantState = false;
        mutated = false;
        hasStateSets = true;
        staticStateFlags = 0;
        variableStateFlags = 0;
        this.callback = callback;
        // Explicit resources win; otherwise the source's resources are reused, and with neither
        // the field stays null.
        this.resources = resources != null ? resources : from != null ? from.resources : null;
        int i = from != null ? from.densityDpi : 0;
        // value is not used
        int j = ContainerDrawable.initMarker;
        // Density comes from the given resources, else from the source; 0 falls back to 160, the
        // Android default density, so no resources and no source give 160.
        if(resources != null)
            i = resources.getDisplayMetrics().densityDpi;
        if(i == 0)
            i = 160;
        densityDpi = i;
        if(from != null)
        {
            changingConfigs = from.changingConfigs;
            childChangingConfigs = from.childChangingConfigs;
            constantSizeChecked = true;
            cloned = true;
            canConstantState = from.canConstantState;
            mutated = from.mutated;
            hasStateSets = from.hasStateSets;
            layoutDirection = from.layoutDirection;
            variableStateFlags = from.variableStateFlags;
            staticStateFlags = from.staticStateFlags;
            autoMirrored = from.autoMirrored;
            colorFilter = from.colorFilter;
            hasColorFilter = from.hasColorFilter;
            tintList = from.tintList;
            tintMode = from.tintMode;
            hasTintList = from.hasTintList;
            hasTintMode = from.hasTintMode;
            int k = 0;
            // Padding and sizes are pixel values for the source density, so they are copied only
            // when the densities match; otherwise their valid flags stay false and they must be
            // computed again.
            if(from.densityDpi == i)
            {
                if(from.paddingValid)
                {
                    Rect rect;
                    if(from.constantPadding != null)
                        rect = new Rect(from.constantPadding);
                    else
                        rect = null;
                    constantPadding = rect;
                    paddingValid = true;
                }
                if(from.constantsValid)
                {
                    constantWidth = from.constantWidth;
                    constantHeight = from.constantHeight;
                    constantMinWidth = from.constantMinWidth;
                    constantMinHeight = from.constantMinHeight;
                    constantsValid = true;
                }
            }
            // Opacity is copied regardless of density.
            if(from.opacityValid)
            {
                constantOpacity = from.constantOpacity;
                opacityValid = true;
            }
            if(from.stateValid)
                stateValid = true;
            Drawable drawable[] = from.drawables;
            // The new array has the source's capacity, so child indexes stay the same; only
            // children without a ConstantState fill slots here.
            drawables = new Drawable[drawable.length];
            drawableCount = from.drawableCount;
            SparseArray sparsearray = from.drawableStates;
            // Cloning keeps children the source had not inflated yet; a fresh map is sized for
            // drawableCount entries.
            if(sparsearray != null)
                drawableStates = sparsearray.clone();
            else
                drawableStates = new SparseArray(drawableCount);
            int l = drawableCount;
            do
            {
                if(k >= l)
                    break;
                Drawable drawable1 = drawable[k];
                if(drawable1 != null)
                {
                    android.graphics.drawable.Drawable.ConstantState constantstate = drawable1.getConstantState();
                    // A child with a ConstantState goes into the pending map so this copy later
                    // builds its own instance, e.g. index 2 is stored under key 2 and drawables[2]
                    // stays null; a child without one is the same object the source holds.
                    if(constantstate != null)
                        drawableStates.put(k, constantstate);
                    else
                        drawables[k] = drawable[k];
                }
                k++;
            } while(true);
        } else
        {
            drawables = new Drawable[10];
            drawableCount = 0;
        }
        if(from != null)
        {
            // The state-set array is the source's own array, not a copy.
            stateSets = from.stateSets;
        } else
        {
            // A fresh state starts with one null state set for each of its ten slots.
            stateSets = new int[drawables.length][];
        }
        if(from != null)
        {
            stateCache = from.stateCache;
            cache = from.cache;
        } else
        {
            stateCache = new StateCache();
            cache = new PrefsHolder();
        }
    }

    /**
     * Scans only the first drawableCount entries and returns the first index whose state set
     * matches per StateSet.stateSetMatches, or -1 if none does; earlier children win when several
     * match.
     */
    public final int indexOfStateSet(int i[])
    {
        int ai[][] = stateSets;
        int j = drawableCount;
        for(int k = 0; k < j; k++)
            if(StateSet.stateSetMatches(ai[k], i))
                return k;

        return -1;
    }

    public final int addChild(Drawable drawable)
    {
        int j;
        int i = drawableCount;
        // When the arrays are full, both grow by ten slots and keep their first i entries, e.g.
        // adding an eleventh child at count 10 raises capacity from 10 to 20.
        if(i >= drawables.length)
        {
            j = i + 10;
            Drawable adrawable[] = new Drawable[j];
            Drawable adrawable1[] = drawables;
            if(adrawable1 != null)
                System.arraycopy(adrawable1, 0, adrawable, 0, i);
            drawables = adrawable;
            int ai[][] = new int[j][];
            System.arraycopy(stateSets, 0, ai, 0, i);
            stateSets = ai;
        }
        // The child is mutated so changes to it do not reach other drawables from the same
        // resource, hidden until selected, and given this container's callback.
        drawable.mutate();
        drawable.setVisible(false, true);
        drawable.setCallback(callback);
        drawables[i] = drawable;
        drawableCount = 1 + drawableCount;
        int k = childChangingConfigs;
        int l = drawable.getChangingConfigurations();
        // Masks accumulate by OR so getChangingConfigurations reports changes that affect any
        // child.
        childChangingConfigs = k | l;
        // Adding a child invalidates every cached aggregate, so opacity, state, padding and size
        // are no longer treated as valid.
        opacityValid = false;
        stateValid = false;
        constantPadding = null;
        paddingValid = false;
        constantsValid = false;
        constantSizeChecked = false;
        // The new child's index is the drawableCount before the add.
        return i;
    }

    @Override
	public final boolean canApplyTheme()
    {
        // A slot counts if its live drawable can apply a theme or, while still pending, its stored
        // ConstantState can; the first true ends the scan.
        int i = drawableCount;
        Drawable adrawable[] = drawables;
        for(int j = 0; j < i; j++)
        {
            Drawable drawable = adrawable[j];
            if(drawable != null)
            {
                if(drawable.canApplyTheme())
                    return true;
                continue;
            }
            android.graphics.drawable.Drawable.ConstantState constantstate = (android.graphics.drawable.Drawable.ConstantState)drawableStates.get(j);
            if(constantstate != null && constantstate.canApplyTheme())
                return true;
        }

        return false;
    }

    @Override
	public final int getChangingConfigurations()
    {
        return changingConfigs | childChangingConfigs;
    }

    public final Drawable getChild(int i)
    {
        // A live child is returned as is; an index past the array's capacity throws
        // ArrayIndexOutOfBoundsException.
        Drawable drawable = drawables[i];
        if(drawable != null)
            return drawable;
        SparseArray sparsearray = drawableStates;
        if(sparsearray != null)
        {
            // A pending child is built once: inflated with this state's resources, given the
            // layout direction, mutated, given the callback, then moved from the pending map into
            // drawables so later calls return it directly.
            int j = sparsearray.indexOfKey(i);
            if(j >= 0)
            {
                Drawable drawable1 = ((android.graphics.drawable.Drawable.ConstantState)drawableStates.valueAt(j)).newDrawable(resources);
                drawable1.setLayoutDirection(layoutDirection);
                Drawable drawable2 = drawable1.mutate();
                drawable2.setCallback(callback);
                drawables[i] = drawable2;
                drawableStates.removeAt(j);
                // An emptied map is set to null, which the null check above relies on.
                if(drawableStates.size() == 0)
                    drawableStates = null;
                return drawable2;
            }
        }
        // Null when the slot holds neither a live nor a pending child.
        return null;
    }

    public final void computeConstantSize()
    {
        constantsValid = true;
        // Pending children are inflated first so the loop can measure them from drawables.
        createPendingDrawables();
        int i = drawableCount;
        Drawable adrawable[] = drawables;
        constantMinWidth = 0;
        // Widths and heights start at -1, the Drawable value for no intrinsic size, and minimums
        // at 0; with no children they stay so, otherwise each becomes the largest among children,
        // e.g. children 24x24 and 48x-1 give 48 wide and 24 high.
        constantWidth = -1;
        constantMinHeight = 0;
        constantHeight = -1;
        for(int j = 0; j < i; j++)
        {
            Drawable drawable = adrawable[j];
            int l = drawable.getIntrinsicWidth();
            if(l > constantWidth)
                constantWidth = l;
            int i1 = drawable.getIntrinsicHeight();
            if(i1 > constantHeight)
                constantHeight = i1;
            int j1 = drawable.getMinimumWidth();
            if(j1 > constantMinWidth)
                constantMinWidth = j1;
            int k1 = drawable.getMinimumHeight();
            if(k1 > constantMinHeight)
                constantMinHeight = k1;
        }

    }

    /**
     * Builds every pending child the same way getChild does, writing each into the slot named by
     * its key.
     */
    public final void createPendingDrawables()
    {
        SparseArray sparsearray = drawableStates;
        if(sparsearray != null)
        {
            int i = sparsearray.size();
            for(int j = 0; j < i; j++)
            {
                int k = drawableStates.keyAt(j);
                android.graphics.drawable.Drawable.ConstantState constantstate = (android.graphics.drawable.Drawable.ConstantState)drawableStates.valueAt(j);
                Drawable adrawable[] = drawables;
                Drawable drawable = constantstate.newDrawable(resources);
                drawable.setLayoutDirection(layoutDirection);
                Drawable drawable1 = drawable.mutate();
                drawable1.setCallback(callback);
                adrawable[k] = drawable1;
            }

            // With the map gone, getChild and canApplyTheme read every child from drawables.
            drawableStates = null;
        }
    }

    @Override
	public final Drawable newDrawable()
    {
        // Each new ContainerDrawable uses this same state object; this form passes null resources,
        // the other passes the given ones.
        return new ContainerDrawable(this, null);
    }

    @Override
	public final Drawable newDrawable(Resources resources2)
    {
        return new ContainerDrawable(this, resources2);
    }
}
