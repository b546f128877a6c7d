// Stands in for the sound-separation SDK's mix weights (com.igo.ses, a native vendor engine not in
// this tree and not served): the gain given to each separated sound class.
package com.igo.ses;

public class MixWeights {
    public float music = 1.0f;
    public float nature = 1.0f;
    public float others = 1.0f;
    public float voice = 1.0f;
    public float wind = 1.0f;

    public MixWeights setMusic(float music) {
        this.music = music;
        return this;
    }

    public MixWeights setNature(float nature) {
        this.nature = nature;
        return this;
    }

    public MixWeights setOthers(float others) {
        this.others = others;
        return this;
    }

    public MixWeights setVoice(float voice) {
        this.voice = voice;
        return this;
    }

    public MixWeights setWind(float wind) {
        this.wind = wind;
        return this;
    }
}
