package com.izforge.izpack.panels;

/**
 * Database types the installer can configure, each with the JDBC driver Tomcat loads for its
 * data source.
 */
public final class DatabaseTypes
{
    private static final String[][] DRIVERS = {
        { "H2", "org.h2.Driver" },
        { "MySQL", "com.mysql.jdbc.Driver" },
        { "PostgreSQL", "org.postgresql.Driver" },
        { "Oracle", "oracle.jdbc.OracleDriver" },
        { "MSSQL", "com.microsoft.sqlserver.jdbc.SQLServerDriver" },
    };

    private DatabaseTypes()
    {
    }

    /**
     * Returns the JDBC driver class name for the given database type (compared ignoring case).
     *
     * @throws IllegalArgumentException for an unknown database type
     */
    public static String getDatabaseDriver(String dbType)
    {
        for (String[] driver : DRIVERS)
        {
            if (driver[0].equalsIgnoreCase(dbType))
                return driver[1];
        }
        throw new IllegalArgumentException(String.format("Unknown database type: %s", dbType));
    }
}
