/*
 * Functional interface that maps a codec object to an integer score.
 */
package codec;

public interface CodecScorer {
    int score(Object codec);
}
