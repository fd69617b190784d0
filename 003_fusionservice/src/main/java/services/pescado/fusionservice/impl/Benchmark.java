/*
 * Records the wall-clock duration of consecutive named steps and formats them with their total.
 * Each next call closes the interval that began at construction or at the previous call, so call
 * next after a step finishes and pass that step's name.
 */
package services.pescado.fusionservice.impl;

import Helper.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Gather information about the timing. Just append the names of the steps
 * in the {@code next} method.
 */
public class Benchmark {
    private final List<Pair<String, Long>> benches = new ArrayList<>();
    /** the time at which the current step started */
    private long currentStart;

    public Benchmark() {
        currentStart = System.currentTimeMillis();
    }

    /**
     * Call at the start of a sub step.
     *
     * @param name the name of the sub step (will be shown in the output)
     */
    public void next(final String name) {
        long end = System.currentTimeMillis();

        // Example: created at 0 ms, next(load) at 120 and next(fuse) at 300 store load 120 and
        // fuse 180, and printResults then reports a sum of 300.
        benches.add(new Pair<>(name, end - currentStart));

        currentStart = end;
    }

    public String printResults() {
        StringBuilder sb = new StringBuilder("Benchmark information (in ms):\n");
        long sum = 0;
        for (Pair<String, Long> bench : benches) {
            Long time = bench.getTwo();
            sb.append(bench.getOne()).append(": ").append(time).append('\n');

            sum += time;
        }
        sb.append("Sum: ").append(sum);

        return sb.toString();
    }
}
