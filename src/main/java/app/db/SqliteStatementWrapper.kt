package app.db

import android.database.sqlite.SQLiteStatement
import androidx.room.q_2
import sqlite.SqlStatement

/**
 * Delegates insert and update/delete to the wrapped SQLiteStatement.
 */
class SqliteStatementWrapper(@JvmField val statement: SQLiteStatement) : q_2(statement), SqlStatement {
    override fun executeInsert(): Long {
        // Returns the new row ID, or -1 if the insert failed.
        return statement.executeInsert()
    }

    override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }
}
