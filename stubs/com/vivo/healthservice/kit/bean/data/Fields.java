// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean.data;

/** The value fields a record may carry. */
public final class Fields {
    public static final Field TEMPERATURE = new Field("temperature");
    public static final Field MEASURE_BODY_PART_OF_TEMPERATURE = new Field("measure_body_part_of_temperature");

    private Fields() {
    }

    public static final class Field {
        private final String name;

        Field(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
