/*
 * Compiles and links GLSL ES 2.0 shader programs and loads shader source text from app assets or
 * raw resources. createProgram calls loadShader for each stage and then links the two, while
 * checkGlError turns a pending GL error into a RuntimeException. All GL calls here need a GL
 * context that is current on the calling thread. The two text loaders log read failures instead of
 * throwing.
 */
package com.vivo.videoeditorsdk.render;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtil {
    static String TAG = "ShaderUtil";

    /**
     * Reads a single GL error flag per call. The hex in the message is the GL error code, for
     * example 0x502 for GL_INVALID_OPERATION. The throw skips any cleanup the caller would have
     * done afterwards.
     */
    static public void checkGlError(String op) {
        int error = GLES20.glGetError();
        if(error != GLES20.GL_NO_ERROR) {
            Logger.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Returns a linked program name, or 0 when either shader fails to compile or the link fails.
     * The compile and link logs go to the logger.
     */
    public static int createProgram(String vertexSource, String fragSource) {
        int result = 0;

        int vertexShader = ShaderUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if(vertexShader == 0) {
            return result;
        }

        int fragShader = ShaderUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragSource);
        if(fragShader == 0) {
            // The vertex shader has already compiled, so it is deleted here to keep it from
            // outliving a failed fragment stage.
            GLES20.glDeleteShader(vertexShader);
            return result;
        }

        result = GLES20.glCreateProgram();
        if(result != 0) {
            GLES20.glAttachShader(result, vertexShader);
            ShaderUtil.checkGlError("glAttachShader");
            GLES20.glAttachShader(result, fragShader);
            ShaderUtil.checkGlError("glAttachShader");
            GLES20.glLinkProgram(result);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(result, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if(linkStatus[0] != GLES20.GL_TRUE) {
                Logger.e(TAG, "Could not link program: ");
                Logger.e(TAG, GLES20.glGetProgramInfoLog(result));
                GLES20.glDeleteProgram(result);
                result = 0;
            }
        }
        // Deleting after the link is allowed because an attached shader is only flagged for
        // deletion and lives until its program is deleted. On a link failure the program is
        // already gone, so both shaders are freed here.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragShader);

        return result;
    }

    /**
     * Returns null when the asset cannot be opened or decoded, because the exception is only
     * logged.
     */
    public static String loadFromAssetsFile(String fileName, Resources r)
    {
        String result=null;
        try
        {
            InputStream in = r.getAssets().open(fileName);
            ByteArrayOutputStream bout=new ByteArrayOutputStream();
            int c;
            while((c = in.read()) != -1) {
                bout.write(c);
            }

            byte[] bytes = bout.toByteArray();
            bout.close();
            in.close();

            result = new String(bytes,"UTF-8");
            // Turns CRLF line endings into plain newlines in the shader text.
            result = result.replaceAll("\\r\\n", "\n");
        }
        catch(Exception e)
        {
            Logger.e(TAG,"loadFromAssetsFile exception ",e);
        }
        return result;
    }

    /**
     * shader is the stage type, vertex or fragment, and it also appears in the compile error log.
     * The method returns 0 on a create or compile failure, after deleting the failed shader.
     */
    public static int loadShader(int shader, String source)
    {
        int result = 0;
        result = GLES20.glCreateShader(shader);
        if(result != 0) {
            GLES20.glShaderSource(result, source);
            GLES20.glCompileShader(result);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(result, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if(compiled[0] == 0) {
                Logger.e(TAG, "Could not compile shader " + shader + ":");
                Logger.e(TAG, GLES20.glGetShaderInfoLog(result));
                GLES20.glDeleteShader(result);
                result = 0;
            }
        }

        return result;
    }

    /**
     * Appends a newline after every line, so the result always ends with one. On a read error the
     * text read up to that point is returned.
     */
    public static String readRawTextFile(Context context, int resourceID)
    {
        InputStream inputStream = context.getResources().openRawResource(resourceID);
        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line;
        StringBuilder builder = new StringBuilder();
        try {
            while(( line = bufReader.readLine()) != null)
            {
                builder.append(line);
                builder.append('\n');
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG,"readRawTextFile exception ",e);
        }
        finally
        {
            try {
                bufReader.close();
            } catch (Exception e) {
                Logger.e(TAG,"readRawTextFile close exception ",e);
            }
        }
        return builder.toString();
    }
}
