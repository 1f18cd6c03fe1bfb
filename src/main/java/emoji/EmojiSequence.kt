/*
 * A marker interface with no members.
 */
package emoji

interface EmojiSequence
