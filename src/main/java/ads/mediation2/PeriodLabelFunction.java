package ads.mediation2;

import com.revenuecat.purchases.models.Period;

import java.util.Locale;
import java.util.function.Function;

/**
 * The word for a subscription period on the paywall: "year", "month", "week" or "day".
 */
public final class PeriodLabelFunction implements Function<Period, String> {
    public final int kind;

    public PeriodLabelFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final String apply(Period period) {
        return period.getUnit().name().toLowerCase(Locale.US);
    }
}
