/*
 * Lists the parser kinds. Each constant is bound at construction to a class-name string, and
 * getClazzName returns that string unchanged. Six of the names are package-qualified, while
 * INVALID holds the bare word Invalid.
 */
package app.caltavo.parse;

public enum ParserType {
    PARSER_V0("com.android.vivo.tws.caltavo.parse.parser.ParserV0"),
    TWS_PARSER_V1("com.android.vivo.tws.caltavo.parse.parser.TwsParserV1"),
    TWS_PARSER_V2("com.android.vivo.tws.caltavo.parse.parser.TwsParserV2"),
    TWS_PARSER_ADVERTISE("com.android.vivo.tws.caltavo.parse.parser.TwsParserAdvertise"),
    WIRELESS_SPORT_PARSER_V1("com.android.vivo.tws.caltavo.parse.parser.WirelessSportParserV1"),
    SINGLE_PARSER_V2("com.android.vivo.tws.caltavo.parse.parser.SingleParserV2"),
    INVALID("Invalid");

    private final String mClazzName;

    ParserType(String clazzName) {
        mClazzName = clazzName;
    }

    public final String getClazzName() {
        return mClazzName;
    }
}
