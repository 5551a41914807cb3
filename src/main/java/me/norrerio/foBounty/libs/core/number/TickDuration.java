package me.norrerio.foBounty.libs.core.number;

/** A duration in server ticks, 20 to the second. */
public record TickDuration(long ticks) {

    /** Overflow throws ArithmeticException. */
    public static TickDuration ofSeconds(long seconds) {
        // E.g. 3 seconds gives 60 ticks; negative seconds are not rejected.
        return new TickDuration(Math.multiplyExact(seconds, 20L));
    }
}
