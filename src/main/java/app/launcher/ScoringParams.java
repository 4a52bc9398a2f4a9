package app.launcher;

/**
 * One scoring profile of PlacePredictor: how wide the time-of-day bell is (hours), how much a
 * matching location cell adds, the factor for a weekday/weekend mismatch and the half-life in
 * days of a launch's weight.
 */
public final class ScoringParams {
    public final String label;
    public final float hourSigma;
    public final float cellWeight;
    public final float dayMismatchFactor;
    public final float halfLifeDays;

    public ScoringParams(String label, float hourSigma, float cellWeight, float dayMismatchFactor, float halfLifeDays) {
        this.label = label;
        this.hourSigma = hourSigma;
        this.cellWeight = cellWeight;
        this.dayMismatchFactor = dayMismatchFactor;
        this.halfLifeDays = halfLifeDays;
    }
}
