/*
 * Exposes the DbDiagnostics schema steps under numbered names, eleven in a chain that takes a
 * database from version 1 up to 12.
 */
package data;

import app.core2.DbDiagnostics;
import app.core2.SchemaMigration;

/**
 * The database migrations in version order, migrationN going from version N to N + 1. They are
 * the steps that DbDiagnostics defines.
 */
public final class Migrations {

    /**
     * Each field only refers to the DbDiagnostics constant of the same step, so a change to a step
     * belongs there.
     */
    public static final SchemaMigration migration1 = DbDiagnostics.MIGRATION_1_2;
    public static final SchemaMigration migration2 = DbDiagnostics.MIGRATION_2_3;
    public static final SchemaMigration migration3 = DbDiagnostics.MIGRATION_3_4;
    public static final SchemaMigration migration4 = DbDiagnostics.MIGRATION_4_5;
    public static final SchemaMigration migration5 = DbDiagnostics.MIGRATION_5_6;
    public static final SchemaMigration migration6 = DbDiagnostics.MIGRATION_6_7;
    public static final SchemaMigration migration7 = DbDiagnostics.MIGRATION_7_8;
    public static final SchemaMigration migration8 = DbDiagnostics.MIGRATION_8_9;
    public static final SchemaMigration migration9 = DbDiagnostics.MIGRATION_9_10;
    public static final SchemaMigration migration10 = DbDiagnostics.MIGRATION_10_11;
    public static final SchemaMigration migration11 = DbDiagnostics.MIGRATION_11_12;

    /**
     * The private constructor means the class is only a holder of constants and is never
     * instantiated.
     */
    private Migrations() {
    }
}
