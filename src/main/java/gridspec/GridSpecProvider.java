package gridspec;

import layout.LayoutConfig;

/** Gives the grid spec for a request and layout, or null when it has none. */
public interface GridSpecProvider {
    GridSpec getGridSpec(int requestCode, LayoutConfig callback);
}
