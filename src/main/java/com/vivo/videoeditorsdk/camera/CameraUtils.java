/*
 * Camera2 helper routines: they order frame sizes, pick the largest size a stream configuration
 * offers for a format, box primitive arrays, log the keys set on a capture request, and build a
 * TotalCaptureResult through hidden framework members. createTotalCaptureResult first copies
 * native metadata from a freshly built request via createCameraMetadataNative, then calls the
 * hidden constructor, then sets the session id that getSessionId reads from the session.
 * getAvailableFormatSize gathers sizes from the map and uses getAscendingOrderSizes in descending
 * order to take the first entry. Reflection failures are logged, and the affected value becomes
 * null or the default session id 1.
 */
package com.vivo.videoeditorsdk.camera;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import com.vivo.videoeditorsdk.utils.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class CameraUtils
{
    private static final String TAG = "CameraUtils";

    /**
     * Sorting with this comparator puts sizes with smaller area first, and breaks ties by width.
     */
    public static class SizeComparator
            implements Comparator<Size> {
        public int compare(Size x, Size y) {
            return CameraUtils.compareSizes(x.getWidth(), x.getHeight(), y.getWidth(), y.getHeight());
        }
    }

    /**
     * Returns -1, 0 or 1. For example, 4000x3000 against 3840x2160 compares areas of 12000000 and
     * 8294400 and gives 1. For 1920x1080 against 1080x1920 the areas match, so the widths 1920 and
     * 1080 give 1. The result is 0 only when both area and width are equal.
     */
    public static int compareSizes(int widthA, int heightA, int widthB, int heightB)
    {
        long left = widthA;
        long right = widthB;
        // Casting one operand to long before multiplying keeps the product in 64 bits, so large
        // dimensions cannot overflow int.
        long areaA = widthA * (long) heightA;
        long areaB = widthB * (long) heightB;

        // Compare by area; when the areas are equal, the widths decide
        if (areaA != areaB)
        {
            left = areaA;
            right = areaB;
        }
        if (left < right)
            return -1;
        if (left > right) {
            return 1;
        }

        return 0;
    }

    /**
     * Copies each element through reflection, so any primitive array type is accepted.
     * outputArrayType must be the matching wrapper class, or Array.set throws
     * IllegalArgumentException. Empty input is rejected rather than returning an empty array.
     */
    public static <T> T[] convertPrimitiveArrayToObjectArray(Object primitiveArray, Class<T> outputArrayType)
    {
        int length = Array.getLength(primitiveArray);
        if (length == 0) {
            throw new IllegalArgumentException( "Input array shouldn't be empty");
        }
        Object array = Array.newInstance(outputArrayType, length);

        for (int i = 0;i < length; ++i) {
            Array.set(array, i, Array.get(primitiveArray, i));
        }
        // The array was created with outputArrayType as its component type, so this unchecked cast
        // matches its runtime type.
        return (T[]) array;
    }

    /**
     * Builds a request from template id 2, then copies its metadata through the hidden
     * CaptureRequest.getNativeCopy method. If reflection fails, it returns null, and the caller
     * hands that null to the constructor.
     */
    private static Object createCameraMetadataNative(CameraDevice cameraDevice)
            throws CameraAccessException
    {
        // A CameraAccessException thrown here is outside the local try, so it propagates to the
        // catch in createTotalCaptureResult.
        CaptureRequest.Builder zslCaptureRequestBuilder = cameraDevice.createCaptureRequest(2);

        Object cameraMetadataNative = null;

        try
        {
            Method getNativeObjectMethod = Class.forName("android.hardware.camera2.CaptureRequest")
                    .getDeclaredMethod("getNativeCopy", new Class[0]);
            getNativeObjectMethod.setAccessible(true);
            CaptureRequest zslCaptureRequest = zslCaptureRequestBuilder.build();
            cameraMetadataNative = getNativeObjectMethod.invoke(zslCaptureRequest, new Object[0]);
        }
        catch (Exception e)
        {
            Logger.d("CameraUtils","createCameraMetadataNative e:" + e);
            e.printStackTrace();
        }

        return cameraMetadataNative;
    }

    /**
     * Uses the hidden TotalCaptureResult(CameraMetadataNative, int) constructor and then writes
     * the private mSessionId field. Any exception along the way is logged and produces null, so
     * callers must handle a null result.
     */
    public static TotalCaptureResult createTotalCaptureResult(int requestId, CameraDevice cameraDevice,CameraCaptureSession session)
    {
        try
        {
            Class cameraMetadataNativeClass = Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
            Class[] cameraMetadataNativeParamTypes = {cameraMetadataNativeClass, Integer.TYPE};
            Constructor totalCaptureResultConstructor = TotalCaptureResult.class.getDeclaredConstructor(cameraMetadataNativeParamTypes);
            totalCaptureResultConstructor.setAccessible(true);
            Object cameraMetadataNative = createCameraMetadataNative(cameraDevice);
            Logger.d("CameraUtils", "createTotalCaptureResult cameraMetadataNative:" + cameraMetadataNative);
            Object[] totalCaptureResultInitArgs = {cameraMetadataNative, requestId};
            TotalCaptureResult totalCaptureResult = (TotalCaptureResult)totalCaptureResultConstructor.newInstance(totalCaptureResultInitArgs);
            Field mSessionId = TotalCaptureResult.class.getDeclaredField("mSessionId");
            mSessionId.setAccessible(true);
            // getSessionId gives the session's own id, or 1 when that id cannot be read.
            mSessionId.set(totalCaptureResult, getSessionId(session));
            return totalCaptureResult;
        }
        catch (Exception e)
        {
            Logger.d("CameraUtils","createTotalCaptureResult e:" + e);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Logs every CaptureRequest.Key constant declared in CameraRequestKey that has a non-null
     * value in request. int, byte, float and String arrays are printed element by element. Any
     * other array type is logged with an empty value.
     */
    public static void dumpCaptureRequestParams(CaptureRequest request) {
        try {
            List<Field> fields = java.util.Arrays.asList(
                    com.vivo.videoeditorsdk.camera.CameraRequestKey.class.getDeclaredFields());
            for (java.lang.reflect.Field f : fields) {
                try {
                    // This passes when the field's declared type is CaptureRequest.Key or a
                    // supertype of it.
                    if(f.getType().isAssignableFrom(CaptureRequest.Key.class)) {
                        f.setAccessible(true);
                        // The null receiver reads the field as a static field.
                        CaptureRequest.Key key = (CaptureRequest.Key) f.get(null);
                        Object val = request.get(key);
                        if (val != null) {
                            String value_info = "";
                            if (val.getClass().isArray()) {
                                if (val instanceof int[]) {
                                    value_info = Arrays.toString((int[]) val);
                                } else if (val instanceof byte[]) {
                                    value_info = Arrays.toString((byte[]) val);
                                } else if (val instanceof float[]) {
                                    value_info = Arrays.toString((float[]) val);
                                } else if (val instanceof String[]) {
                                    value_info = Arrays.toString((String[]) val);
                                }
                            }
                            Logger.d(TAG,String.format("Key: %-30s Value: %s", f.getName(), val.getClass().isArray() ? value_info : val));
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Logger.w(TAG,"IllegalArgumentException ",e);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error dumping request parameters", e);
        }
    }


    /**
     * Sorts a new copy, so the caller's list is left unchanged. For example, [1920x1080, 640x480,
     * 4000x3000] becomes 640x480, 1920x1080, 4000x3000, and passing ascending=false reverses that
     * order.
     */
    public static List<Size> getAscendingOrderSizes(List<Size> sizeList, boolean ascending)
    {
        if (sizeList == null) {
            throw new IllegalArgumentException( "sizeList shouldn't be null");
        }
        Comparator comparator = new SizeComparator();
        List sortedSizes = new ArrayList();
        sortedSizes.addAll(sizeList);
        Collections.sort(sortedSizes, comparator);
        if (!(ascending)) {
            Collections.reverse(sortedSizes);
        }
        return sortedSizes;
    }

    /**
     * Returns the largest size by area, with width breaking ties. Direction 0 reads input sizes.
     * Direction 1 reads output sizes: highRes adds the standard output sizes and sizeForPrecapture
     * adds the high-resolution sizes. Any other direction throws.
     */
    public static Size getAvailableFormatSize(CameraCharacteristics characteristics, int format, int direction, boolean highRes, boolean sizeForPrecapture)
    {
        StreamConfigurationMap config = (StreamConfigurationMap) characteristics.get( CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Logger.d(TAG, "getAvailableSizesForFormatChecked config:" + config);

        Size[] getOutputSizes = null;
        // These three format loops only log. They do not affect the result.
        int[] validFormats = config.getValidOutputFormatsForInput(ImageFormat.YUV_420_888);
        int len = validFormats.length;
        for (int i = 0; i < len; i++) {
            Logger.d(TAG,"getAvailableSizesForFormatChecked validFormat:" + validFormats[i]);
        }

        int[] inputFormats = config.getInputFormats();
        len = inputFormats.length;
        for (int i = 0; i < len; i++) {
            Logger.d(TAG,"getAvailableSizesForFormatChecked inputFormat:" + inputFormats[i]);
        }

        int[] outputFormats = config.getOutputFormats();
        len = outputFormats.length;
        for (int i = 0; i < len; i++) {
            Logger.d(TAG,"getAvailableSizesForFormatChecked outputFormat:" + outputFormats[i]);
        }

        Size[] sizes;
        switch (direction) {
            case 0:
                sizes = config.getInputSizes(format);
                len = sizes.length;
                for (int i = 0; i < len; i++) {
                    Logger.d(TAG,"getAvailableSizesForFormatChecked Input:" + sizes[i]);
                }
                break;
            case 1:
                Size[] highResSizes = null;
                if (highRes) {
                    getOutputSizes = config.getOutputSizes(format);
                }
                if (sizeForPrecapture) {
                    highResSizes = config.getHighResolutionOutputSizes(format);
                }
                // When both lists exist, they are concatenated with the standard sizes first.
                // Otherwise whichever list is non-null is used.
                if ((getOutputSizes == null) || (highResSizes == null)) {
                    if (getOutputSizes != null) {
                        sizes = getOutputSizes;
                        break;
                    }
                    // This is reached when the standard list is absent, so sizes is the
                    // high-resolution list.
                    sizes = highResSizes;
                    break;
                }
                sizes = new Size[highResSizes.length + getOutputSizes.length];
                System.arraycopy(getOutputSizes, 0, sizes, 0, getOutputSizes.length);
                System.arraycopy(highResSizes, 0, sizes, getOutputSizes.length, highResSizes.length);
                break;
            default:
                throw new IllegalArgumentException( "direction must be output or input");
        }

        len = sizes.length;
        for (int i = 0; i < len; i++) {
            Logger.d(TAG,"getAvailableSizesForFormatChecked sizes:" + sizes[i]);
        }

        List fixedToVariable = Arrays.asList(sizes);
        // Descending order puts the largest area at index 0. If there are no sizes, get(0) throws
        // IndexOutOfBoundsException.
        List sortedSizes = getAscendingOrderSizes(fixedToVariable, false);

        return ((Size) sortedSizes.get(0));
    }

    /**
     * Reads mId only when the session's runtime class is exactly CameraCaptureSessionImpl. A
     * subclass, another class, or any reflection failure returns the default of 1, which is held
     * in the variable named requestId.
     */
    private static int getSessionId(CameraCaptureSession session) {
        int requestId = 1;
        try {
            //只有当Android camera2创建的时候才反射获取
            Class CameraCaptureSessionImplClass = Class.forName("android.hardware.camera2.impl.CameraCaptureSessionImpl");
            if (session.getClass().equals(CameraCaptureSessionImplClass) ) {
                Field mIdField = CameraCaptureSessionImplClass.getDeclaredField("mId");
                mIdField.setAccessible(true);
                // The field value is unboxed to int by this cast.
                int originalSessionId = (int)mIdField.get(session);
                Logger.d(TAG,"setSessionId originalSessionId="+originalSessionId);
                return originalSessionId;
            }
        }  catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return requestId;
    }

    /**
     * Delegates to convertPrimitiveArrayToObjectArray, so an empty array throws
     * IllegalArgumentException instead of returning an empty Integer array.
     */
    public static Integer[] toObject(final int[] array)
    {
        return convertPrimitiveArrayToObjectArray(array, Integer.class);
    }

}
