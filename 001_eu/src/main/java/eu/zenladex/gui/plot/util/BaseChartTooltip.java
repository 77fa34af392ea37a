/*
 * A non-interactive chart tooltip that only stores the point to show. It leaves the title and
 * content to the shared IChartTooltip static helpers, so its text matches the activable variant.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.tooltips.BaseTooltip;

import java.util.Optional;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BaseChartTooltip extends BaseTooltip<ChartTooltipProperties>implements IChartTooltip {

    /**
     * May stay null; getPoint then yields an empty Optional, which the shared helpers receive
     * through this object.
     */
    private TooltipPoint<?> point;

    public BaseChartTooltip(Control control, ResourceManager resourceManager, ChartTooltipProperties tooltipProperties) {
        super(control, resourceManager, tooltipProperties);
    }

    @Override
    public void setPoint(TooltipPoint<?> p) {
        this.point = p;
    }

    @Override
    public Optional<TooltipPoint<?>> getPoint() {
        return Optional.ofNullable(point);
    }

    @Override
    protected Optional<String> getTitle() {
        return IChartTooltip.getTitle(this);
    }

    @Override
    protected void createContentArea(Composite container) {
        IChartTooltip.createContentArea(this, container);
    }
}
