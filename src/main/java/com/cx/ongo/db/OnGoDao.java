/*
 * Declares transaction-control calls; implementations decide what begin, mark-successful and end
 * do.
 */
package com.cx.ongo.db;

public interface OnGoDao {


	void beginTransaction();

	void endTransaction();

    void setTransactionSuccessful();

}
