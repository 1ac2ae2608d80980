// Stand-in for Fragmentation's ExtraTransaction (not served by the registry): the app only returns it
// from extraTransaction() and calls none of its members.
package me.yokeyword.fragmentation;

public abstract class ExtraTransaction {
}
