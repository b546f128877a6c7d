/*
 * Handles the earbud status reply and also runs an indexed min-heap of long values over the same
 * five fields. As a response callback, it parses the earbud status JSON and, when the status has
 * attributes, requests the config for the model. It then passes the captured theme, listener and
 * device on to a ThemeApplyResponse. As a heap, insert takes a free handle and sifts the new value
 * up, and swap keeps the handle and position arrays in step with the values.
 */
package app.theme.tws;

import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.tws.bean.EarbudStatus;

import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;

public final class EarbudStatusHandler implements ResponseCallback2 {

    // The same fields also back an indexed min-heap of long values:
    // themeType is the size, themeId the head of the free handle list,
    // device the values, theme the handle at each position and
    // listener the position of each handle.

    public Object theme;

    public Object listener;

    public Object device;
    public int themeType;
    public int themeId;

    /**
     * Doubles the value and handle arrays when they are full, and doubles the position array when
     * the free list runs past its end. New position slots hold j + 1, so each free handle links to
     * the next one. The arrays need nonzero lengths before the first call. Sift-up finds the
     * parent as (i + 1 >> 1) - 1, so index 4 gives 1 and index 2 gives 0. It stops at a parent
     * that is less than or equal, so equal values are not swapped. The returned handle stays valid
     * across later swaps.
     */
    public int insert(long value) {
        int newSize = this.themeType + 1;
        long[] values = (long[]) this.device;
        int length = values.length;
        if (newSize > length) {
            int newLength = length * 2;
            long[] newValues = new long[newLength];
            int[] newHandles = new int[newLength];
            System.arraycopy(values, 0, newValues, 0, values.length);
            System.arraycopy((int[]) theme, 0, newHandles, 0, ((int[]) theme).length);
            this.device = newValues;
            theme = newHandles;
        }
        int index = this.themeType;
        this.themeType = index + 1;
        int positionsLength = ((int[]) this.listener).length;
        if (this.themeId >= positionsLength) {
            int newLength = positionsLength * 2;
            int[] newPositions = new int[newLength];
            for (int j = 0; j < newLength; j++) {
                newPositions[j] = j + 1;
            }
            // The copy overwrites the first positionsLength entries, so existing positions and
            // free links survive and only the new tail keeps its j + 1 links.
            System.arraycopy((int[]) this.listener, 0, newPositions, 0, positionsLength);
            this.listener = newPositions;
        }
        int handle = this.themeId;
        int[] positions = (int[]) this.listener;
        this.themeId = positions[handle];
        long[] heap = (long[]) this.device;
        heap[index] = value;
        ((int[]) theme)[index] = handle;
        positions[handle] = index;
        int parent;
        for (; index > 0; index = parent) {
            parent = (index + 1 >> 1) - 1;
            if (heap[parent] <= value) {
                break;
            }
            swap(parent, index);
        }
        return handle;
    }

    /**
     * After both values and handles are exchanged, positions[handles[i]] == i holds again for both
     * slots.
     */
    public void swap(int first, int second) {
        long[] heap = (long[]) this.device;
        int[] handles = (int[]) this.theme;
        int[] positions = (int[]) this.listener;
        long value = heap[first];
        heap[first] = heap[second];
        heap[second] = value;
        int handle = handles[first];
        int otherHandle = handles[first] = handles[second];
        handles[second] = handle;
        positions[otherHandle] = first;
        positions[handle] = second;
    }

    @Override
    public void onResponse(String response) {
        Gson gson = new Gson();
        EarbudStatus earbudStatus = gson.fromJson(response, EarbudStatus.class);
        // A null status, or one without attr, ends the chain here: no config request is made and
        // the listener is not called.
        if (earbudStatus == null || earbudStatus.getAttr() == null) {
            return;
        }
        // themeId is passed as resId and themeType as model, and themeType is also sent as the
        // model string in the config request.
        ResponseCallback2 response1 = new ThemeApplyResponse(this.themeId, (DownloadThemeInfo) theme, this.themeType,
                earbudStatus, (BluetoothDevice) device, (ThemeApplyListener) listener);
        VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "get_config_by_model",
                ((BluetoothDevice) device).getAddress(), String.valueOf(themeType)), response1);
    }
}
