package com.jd.fivestar.miniapp.SQLiteManager;

/**
 * Implements the marker interface only and carries no promise to resolve.
 */
class MASQLiteModule$2 implements MASQLiteManager.CompletionListener {
}
