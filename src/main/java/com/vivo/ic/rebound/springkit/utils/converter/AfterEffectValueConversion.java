/*
 * Converts a spring's stiffness and mass into a decay and a frequency. decayFromGoogle saves its
 * result in the shared static decay, which the one-argument freqFromGoogle reads, so
 * decayFromGoogle must be called first.
 */
package com.vivo.ic.rebound.springkit.utils.converter;

import android.util.Log;

public class AfterEffectValueConversion {
    private static final String TAG = "AEValueConversion";
    public static double decay = 0;

    public static double decayFromGoogle(double stiffness,double mass){
        decay = Math.sqrt(stiffness)*mass/2.2D;
        return decay;
    }

    public static double freqFromGoogle(double stiffness,double decay){
        double freq = 0D;
        // Frequency is zero unless stiffness exceeds decay squared. For example, stiffness 100 and
        // mass 1 give decay 10/2.2 ≈ 4.545 and decay² ≈ 20.66, so sqrt(79.34) ≈ 8.907, divided by
        // 2π gives ≈ 1.418, and divided by 2.5 gives ≈ 0.567.
        if(stiffness > decay*decay){
            freq = Math.sqrt(stiffness - decay*decay)/(2*Math.PI)/2.5D;
        }else{
            freq = 0D;
        }
        return freq;
    }

    public static double freqFromGoogle(double stiffness){
        if(decay == 0){
            Log.e(TAG,"Please get decay first!!");
        }
        double freq = 0D;
        if(stiffness > decay*decay){
            freq = Math.sqrt(stiffness - decay*decay)/(2*Math.PI)/2.5D;
        }else{
            freq = 0D;
        }
        return freq;
    }
}
