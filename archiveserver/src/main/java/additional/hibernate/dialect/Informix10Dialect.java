/*
 * Maps JDBC BLOB and CLOB columns to Informix blob and clob types, extending Hibernate's Informix
 * dialect.
 */
package additional.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.InformixDialect;

public class Informix10Dialect extends InformixDialect {

	public Informix10Dialect() {
		super();
		registerColumnType(Types.BLOB, "blob");
		registerColumnType(Types.CLOB, "clob");
	}
}
