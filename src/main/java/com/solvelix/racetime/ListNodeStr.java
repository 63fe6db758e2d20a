/*
 * Node of a doubly linked string list, chained through prev and next.
 */
package com.solvelix.racetime;

class ListNodeStr
{
    String value;

    ListNodeStr prev;

    ListNodeStr next;
}
