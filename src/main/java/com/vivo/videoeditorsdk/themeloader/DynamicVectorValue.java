/*
 * Turns a theme value string into a Vector4f that is resolved on each read. A plain number becomes
 * a fixed vector. An "@name" string, optionally with ".x", ".y" or ".z" and one operator followed
 * by a number, becomes a FunctionCallValue. That value looks the name up on the host effect at
 * every read and applies the operator. A string of neither shape leaves no delegate, and every
 * read returns 0.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.FixedVector4f;
import com.vivo.videoeditorsdk.theme.Vector4f;
import com.vivo.videoeditorsdk.utils.Logger;

public class DynamicVectorValue implements Vector4f{
    String mValueString;
    ExtensibleEffect mHostEffect;
    String TAG = "DynamicVectorValue";
    public enum ParseStep {
        Start,
        FunctionName,
        ParamName,
        Coefficient
    }
    /**
     * Holds a parsed reference: name, component index, operator and coefficient. The referenced
     * vector is looked up again on every getFloatValue and never kept, so a value registered on
     * the host after parsing is still found.
     */
    public class FunctionCallValue implements Vector4f{
        String mValueString;
        String mFunctionName;
        String mParambuString;
        /**
         * Component index read from the referenced vector: 0, 1 or 2 for .x, .y or .z. It stays 0
         * when no suffix is given.
         */
        int nFunctionValueIndex = 0;
        float mCoefficent;
        char mOperater;
        boolean bHaveCoefficent = false;
        public FunctionCallValue(String value) {
            // The operator tail is optional, so plain "@name" also matches. With no coefficient,
            // mOperater keeps char 0, no case in getFloatValue matches, and the raw value is
            // returned.
            if (value.matches("(@(\\p{Alpha}\\w*(\\.[xyz])?))\\s*([\\+\\-\\*\\/]\\s*(\\-?(([1-9]\\d*|0)(\\.\\d+)?)))?")) {
                bHaveCoefficent = true;
            }
            mValueString = value;
            parseValueString();
        }

        @Override
        public float getFloatValue(int index) {
            // Lookup order is dynamic values first, then animated values by id, then functions.
            // The first non-null result is used, and a name found nowhere reads as 0.
            Vector4f vector = mHostEffect.findDynamicValue(mFunctionName);
            if (null == vector) {
                vector = mHostEffect.findAnimatedValueByID(mFunctionName);
            }
            if (null == vector) {
                vector = mHostEffect.findFunction(mFunctionName);
            }
            if (null == vector) {
                return 0.0f;
            }
            float fResult = vector.getFloatValue(nFunctionValueIndex);
            // For example, "@v / 4" with v reading 10 returns 2.5. A zero coefficient follows
            // float rules and gives infinity or NaN.
            if (bHaveCoefficent) {
                switch (mOperater) {
                    case '+':
                        return fResult + mCoefficent;
                    case '-':
                        return fResult - mCoefficent;
                    case '*':
                        Logger.v(TAG, "getFloatValue mOperater " + mOperater + " mCoefficent " + mCoefficent + " result " + fResult);
                        return fResult * mCoefficent;
                    case '/':
                        return fResult / mCoefficent;
                }
            }
            return fResult;
        }

        public void parseValueString() {
            int i;
            ParseStep parseState = ParseStep.Start;
            StringBuilder functioNameBuilder = null, paramBuilder = null;
            StringBuilder subParserBuilder = null;
            StringBuilder coefficientBuilder = null;
            char operater = 0;
            long startTimeMillis = System.currentTimeMillis();
            // Single-pass scan. Each operator, '@' or '.' starts a new builder, except that a '-'
            // right after an operator or a '.' inside a coefficient stays in the coefficient, and
            // the letters, digits and underscores after it go into that builder. Any other char
            // closes the builder once it has content. For example, "@pos.y * 2" gives name "pos",
            // index 1, operator '*' and coefficient 2.
            for (i = 0; i < mValueString.length(); ++i) {
                char c = mValueString.charAt(i);
                switch (c) {
                    case '+':
                    case '-':
                    case '*':
                    case '/':
                        // For "@v * -1.5" the '-' lands here, so the result is operator '*' and
                        // coefficient -1.5.
                        if (c == '-' && null != coefficientBuilder && subParserBuilder == coefficientBuilder
                                && coefficientBuilder.length() == 0) {
                            coefficientBuilder.append(c);
                            break;
                        }
                        parseState = ParseStep.Start;
                        // A later operator replaces the earlier one and restarts the coefficient,
                        // so only the last operator and its number are kept.
                        subParserBuilder = coefficientBuilder = new StringBuilder();
                        operater = c;
                        break;
                    case '@':
                        parseState = ParseStep.Start;
                        subParserBuilder = functioNameBuilder = new StringBuilder();
                        break;
                    case '.':
                        if (null != coefficientBuilder && subParserBuilder == coefficientBuilder) {
                            coefficientBuilder.append(c);
                            break;
                        }
                        parseState = ParseStep.Start;
                        subParserBuilder = paramBuilder = new StringBuilder();
                        break;
                    default:
                        if (Character.isAlphabetic(c) || Character.isDigit(c) || c == '_') {
                            if (null != subParserBuilder) {
                                subParserBuilder.append(c);
                            }
                        } else if (null != subParserBuilder && subParserBuilder.length() > 0) {
                            // A separator closes only a builder that already has content. In "* 2"
                            // the space after the operator keeps the coefficient builder open, so
                            // '2' still lands in it.
                            subParserBuilder = null;
                        }
                    break;
                }
            }

            if (null != functioNameBuilder && functioNameBuilder.length() > 0) {
                mFunctionName = functioNameBuilder.toString();
            }
            if (null != paramBuilder && paramBuilder.length() > 0) {
                mParambuString = paramBuilder.toString();
                // Any other suffix is logged and leaves the index at 0, so the x component is
                // read.
                switch (mParambuString) {
                    case "x":
                        nFunctionValueIndex = 0;
                        break;
                    case "y":
                        nFunctionValueIndex = 1;
                        break;
                    case "z":
                        nFunctionValueIndex = 2;
                        break;
                    default:
                        Logger.e(TAG, "parseValueString invalid index " + mParambuString);
                        break;
                }
            }
            if (null != coefficientBuilder && coefficientBuilder.length() > 0) {
                mOperater = operater;
                // Strings accepted by the constructor pattern give coefficient text such as "2" or
                // "-1.5" here.
                mCoefficent = Float.parseFloat(coefficientBuilder.toString());
            }
            long endTimeMillis = System.currentTimeMillis();
            long timeconsume = endTimeMillis - startTimeMillis;
            Logger.v(TAG, "parseValueString time " + timeconsume);
        }
    }

    boolean bGetValueFunction = false;
    /**
     * Delegate chosen once at construction. It is null when the string matched neither accepted
     * form.
     */
    Vector4f mValueFunction;
    public DynamicVectorValue(ExtensibleEffect hostEffect, String dynamicValueString) {
        mHostEffect = hostEffect;
        mValueString = dynamicValueString;
        Logger.v(TAG, "DynamicVectorValue " + mValueString);
        mValueFunction = getDynamicValue(mValueString);
        if (null == mValueFunction) {
            Logger.e(TAG, "getDynamicValue failed!");
        }
    }

    public Vector4f getDynamicValue(String valueString) {
        // Plain numbers only: an optional '-', no leading zeros except a lone 0, and an optional
        // fraction. "0.5" and "-3" match, but "05", "+1" and "1e3" fall through.
        if(valueString.matches("(\\-?(([1-9]\\d*|0)(\\.\\d+)?))")) {
            return new FixedVector4f(Float.parseFloat(valueString));
        } else if (valueString.matches("(@(\\p{Alpha}\\w*(\\.[xyz])?))")
                || valueString.matches("(@(\\p{Alpha}\\w*(\\.[xyz])?))\\s*([\\+\\-\\*\\/]\\s*(\\-?(([1-9]\\d*|0)(\\.\\d+)?)))?")) {
            // Reached by either pattern, since the first is the second with its tail left off.
            // Anything else, including function calls in parentheses, gives null.
            return new FunctionCallValue(valueString);
        }
        return null;
    }
    @Override
    public float getFloatValue(int index) {
        // The index is passed on unchanged. A FunctionCallValue ignores it and reads its own
        // parsed component instead.
        if (null != mValueFunction) {
            return mValueFunction.getFloatValue(index);
        }
        return 0.0f;
    }
}
