/*
 * A marker interface with no members.
 */
package timing

interface TimeSource
