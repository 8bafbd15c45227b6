/*
 * Splits text into runs of characters that are not in the delimiter set, which defaults to space,
 * tab, newline, carriage return and form feed. hasMoreTokens caches where the next token starts
 * and nextToken reuses it, unless nextToken(String) has changed the delimiters and set nextPending
 * to force a fresh skip. maxDelim, the highest delimiter character, lets any character above it
 * count as a non-delimiter without searching the set. Delimiters are never returned as tokens,
 * because the constructor always sets returnDelims to false.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class Tokenizer {
    private String text;
    private String delimiters;
    private int position;
    private boolean returnDelims;
    private boolean nextPending;
    private char maxDelim;
    private int length;
    /**
     * -1 means hasMoreTokens has cached no position.
     */
    private int cached = -1;

    public Tokenizer(final String s) {
        this(s, " \t\n\r\f", false);
    }

    public Tokenizer(final String s,
            final String delimiters) {
        this(s, delimiters, false);
    }

    private Tokenizer(final String text,
            final String delimiters,
            final boolean returnDelims) {
        this.position = 0;
        this.nextPending = false;
        this.text = text;
        this.length = text.length();
        this.delimiters = delimiters;
        this.returnDelims = false;
        this.updateMaxDelim();
    }

    /**
     * Counts from the current position without moving it; "a  b c" read from the start gives 3.
     */
    public final int countTokens() {
        int n = 0;
        for (int i = this.position; i < this.length; ) {
            final int skipDelims;
            if ((skipDelims = this.skipDelims(i)) >= this.length) {
                break;
            }
            i = this.findTokenEnd(skipDelims);
            ++n;
        }
        return n;
    }

    public final boolean hasMoreTokens() {
        // Caching the position means the following nextToken does not skip the delimiters a second
        // time.
        this.cached = this.skipDelims(this.position);
        return this.cached < this.length;
    }

    public final String nextToken() {
        // For " ab cd", the first call skips to index 1, returns "ab" and leaves position at 3,
        // the next space.
        this.position = ((this.cached >= 0 && !this.nextPending) ? this.cached : this.skipDelims(this.position));
        this.nextPending = false;
        this.cached = -1;
        if (this.position >= this.length) {
            // Thrown when only delimiters, or nothing, remain.
            throw new NoSuchElementException();
        }
        final int position = this.position;
        this.position = this.findTokenEnd(this.position);
        return this.text.substring(position, this.position);
    }

    public final String nextToken(final String delimiters) {
        // The new set stays in force for all later calls.
        this.delimiters = delimiters;
        // The cached position was computed with the old delimiters.
        this.nextPending = true;
        this.updateMaxDelim();
        return this.nextToken();
    }

    private int findTokenEnd(final int n) {
        int i;
        for (i = n; i < this.length; ++i) {
            final char char1;
            // The maxDelim check avoids the indexOf search for characters above every delimiter,
            // such as letters when the delimiters are whitespace.
            if ((char1 = this.text.charAt(i)) <= this.maxDelim && this.delimiters.indexOf(char1) >= 0) {
                break;
            }
        }
        char char2;
        if (this.returnDelims && n == i && (char2 = this.text.charAt(i)) <= this.maxDelim && this.delimiters.indexOf(char2) >= 0) {
            ++i;
        }
        return i;
    }

    private void updateMaxDelim() {
        // A null set gives maxDelim 0, and the next skipDelims throws NullPointerException.
        if (this.delimiters == null) {
            this.maxDelim = '\0';
            return;
        }
        char char1 = '\0';
        for (int i = 0; i < this.delimiters.length(); ++i) {
            final char char2;
            if (char1 < (char2 = this.delimiters.charAt(i))) {
                char1 = char2;
            }
        }
        this.maxDelim = char1;
    }

    private int skipDelims(final int n) {
        if (this.delimiters == null) {
            throw new NullPointerException();
        }
        int i;
        // Returns the index of the first non-delimiter at or after n, or length if there is none.
        for (i = n; !this.returnDelims && i < this.length; ++i) {
            final char char1;
            if ((char1 = this.text.charAt(i)) > this.maxDelim || this.delimiters.indexOf(char1) < 0) {
                break;
            }
        }
        return i;
    }
}
