/*
 * Compiles GLES 2.0 shaders and links them into a program. On any failure it logs the GL info log
 * and returns 0 instead of throwing. createProgram compiles the vertex shader, then the fragment
 * shader, through compileShader, attaches both and links them. Each failure path deletes the GL
 * objects it created. Every call needs a GL context current on the calling thread.
 */
package app.gl;

import android.opengl.GLES20;

import vivo.util.VLog;

public abstract class ShaderUtils {

    /**
     * Column-major 4x4 matrix that maps y to 1 - y and keeps x and z, so a texture coordinate y of
     * 0.25 becomes 0.75.
     */
    public final static float[] flipMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f
    };

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader != 0) {
            int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (pixelShader != 0) {
                int program = GLES20.glCreateProgram();
                if (program != 0) {
                    GLES20.glAttachShader(program, vertexShader);
                    GLES20.glAttachShader(program, pixelShader);
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        VLog.e("GlUtils", "Could not link program: ");
                        VLog.e("GlUtils", GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }
                }
                // The value is 0 here both when glCreateProgram failed and when linking failed. On
                // success, the shaders stay attached and alive, and the caller owns them.
                if (program == 0) {
                    GLES20.glDeleteShader(vertexShader);
                    GLES20.glDeleteShader(pixelShader);
                }
                return program;
            }
            GLES20.glDeleteShader(vertexShader);
        }
        return 0;
    }

    public static int compileShader(int shaderType, String shaderSource) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderSource);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A compile status of 0 means failure. The shader is deleted and 0 is returned, the
            // same value as a failed glCreateShader.
            if (compiled[0] == 0) {
                VLog.e("GlUtils", "Could not compile shader " + shaderType + ":");
                VLog.e("GlUtils", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
