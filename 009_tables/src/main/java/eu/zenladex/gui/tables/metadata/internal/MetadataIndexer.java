package eu.zenladex.gui.tables.metadata.internal;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.internal.TableManager;
import eu.zenladex.gui.tables.metadata.AMetadataIndexerExtension;
import eu.zenladex.gui.tables.metadata.IIndexingRule;
import eu.zenladex.gui.tables.metadata.IMetadataIndex;
import eu.zenladex.gui.tables.metadata.IMetadataIndex.MetadataStatus;
import eu.zenladex.gui.tables.metadata.IMetadataIndexer;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.osgi.framework.Bundle;

/**
 *
 * The {@link MetadataIndexer} consists in a set of running jobs that maintain a {@link IMetadataIndex metadata
 * index}. The jobs and the indexer are controlled through their states that can be set via
 * {@link #refresh()}, {@link #start()}, {@link #stop()}, {@link #resetIndex()},
 * {@link #setIndexingRule(Optional)} and {@link #cleanIndex(Iterable)}; the periodicity of indexing can be set via
 * {@link #setRefreshPeriod(int)}.
 * 
 */
public class MetadataIndexer implements IMetadataIndexer {

	public static final String METADATA_INDEXER_EXTENSION_POINT = "eu.zenladex.gui.tables.metadata.Indexer";
	public static final String METADATA_PROVIDER_EXTENSION_POINT = "eu.zenladex.gui.tables.metadata.Provider";

	private final MetadataIndex index;
	private final Job rowAggregatorJob;
	private final ImmutableSet<SubIndexerJob> indexerJobs;
	private final ImmutableSet<String> providers;
	/**
	 * Period in seconds between the end of one sub-indexer run and the next scheduler wake-up;
	 * converted to milliseconds when the scheduler job is rescheduled.
	 */
	private volatile int subjobsScheduleInterval = 15; // seconds
	/**
	 * Every read or write of indexerStarted and schedulingStarted that must stay consistent with
	 * job scheduling happens under this lock, including inside job bodies and listeners.
	 */
	private final Object enabledLock = new Object(); // for synchronising start and stop
	private volatile boolean indexerStarted = false;
	/**
	 * Set once the first full row aggregation after start has finished OK (or the period is set),
	 * so periodic sub-indexer scheduling is kicked off only once per start.
	 */
	private volatile boolean schedulingStarted = false;

	@Inject
	public MetadataIndexer(final TableManager tableManager, final IEclipseContext context) {

		// Processing the indexers registered via the extension point
		indexerJobs = registerIndexers(context);

		// Building the set of known providers
		providers = registerProviders();

		// Creating the empty index to be filled with the indexing rule
		final ImmutableSet.Builder<String> supportedTypes = ImmutableSet.<String>builder();
		for (SubIndexerJob indexerJob : indexerJobs) {
			supportedTypes.add(indexerJob.getIndexer().getMetadataType());
		}
		final IEclipseContext localContext = EclipseContextFactory.create();
		localContext.set("SUPPORTED_TYPES", supportedTypes.build());
		localContext.set(TableManager.class, tableManager);
		localContext.set(ITableManager.class, tableManager);
		// The local context supplies the supported type set and the table manager to MetadataIndex
		// injection; it is disposed right after because it is only needed during construction.
		index = ContextInjectionFactory.make(MetadataIndex.class, context, localContext);
		localContext.dispose();

		// Registering index to the indexer jobs
		for (SubIndexerJob indexerJob : indexerJobs) {
			// Indexer extensions are built before the index exists, so the index is handed to them
			// afterwards.
			indexerJob.getIndexer().setIndex(index);
		}

		// Subscribing to indexing flag reference in order to start or stop indexing
		final IBooleanReference indexingRef = tableManager.getSynchronizationReference().getHighlightEnabledRef();
		// The highlight flag of the synchronization reference drives the indexer: true starts it,
		// false stops it.
		PropertyListeners.subscribeSomeND(e -> {
			if ((Boolean)e.getNewValue()) {
				start();
			} else {
				stop();
			}
		}, "value").subscribe(indexingRef);

		rowAggregatorJob = new Job("Indexing rows") {{
			setUser(false);
		}

			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				monitor.beginTask("Indexing rows...", providers.size());
				final ImmutableSet.Builder<IGuiGroup> builder = ImmutableSet.<IGuiGroup>builder();

				// Getting the list of providers and starting indexing
			RootLoop: for (String provider : providers) {
					// Obtain the first IGuiGroup provider of given type and index its rows
					for (IGuiGroup group : tableManager.getChildren()) {
						if (group.getClass().getName().equals(provider)) {
							builder.add(group);
							continue RootLoop;
						}
					}
				}

				int i = 1;
				for (IGuiGroup provider : builder.build()) {
					// Progress increments grow by one per provider (1, 2, 3...), so the reported
					// work can exceed the providers.size() announced in beginTask.
					monitor.worked(i);
					index(provider);
					++i;
				}
				monitor.done();

				return Status.OK_STATUS;
			}

			private void index(final IGuiObject object) {
				if (object instanceof IGuiTable) {
					final ITable table = ((IGuiTable)object).getTableData();
					index(table);
				}

				// A group is walked recursively so tables nested at any depth are indexed; an
				// object that is both table and group is indexed as a table and then its children
				// are visited.
				if (object instanceof IGuiGroup) {
					for (IGuiObject child : ((IGuiGroup)object).getChildren()) {
						index(child);
					}
					return;
				}
			}

			private void index(final ITable table) {
				final IIndexingRule rule = index.getIndexingRule();
				// Only the view named "View" is read; rows for which the rule yields no key are
				// skipped.
				final IView view = table.getView("View");

				for (Row row : view.getRows()) {
					final Optional<String> key = rule.getKey(row);
					key.ifPresent(k -> index.aggregate(k, row));
				}
			}
		};

		rowAggregatorJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(final IJobChangeEvent event) {
				// Identity comparison: only the shared OK_STATUS instance returned by run counts,
				// so a cancelled aggregation never starts periodic scheduling.
				if (event.getResult() == Status.OK_STATUS) {
					synchronized (enabledLock) {
						// Periodic scheduling starts only after the first successful aggregation
						// of this start, and only once.
						if (indexerStarted && !schedulingStarted) {
							schedulingStarted = true;
							updateScheduling();
						}
					}
				}
			}
		});

	}

	private ImmutableSet<SubIndexerJob> registerIndexers(final IEclipseContext context) {

		final ImmutableSet.Builder<SubIndexerJob> builder = ImmutableSet.<SubIndexerJob>builder();

		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(
				METADATA_INDEXER_EXTENSION_POINT)) {

			// Elements with another name under the extension point are ignored.
			if ("indexer".equals(e.getName())) {
				final String className = e.getAttribute("instance");
				final String type = e.getAttribute("type");
				final IContributor contributor = e.getContributor();
				@SuppressWarnings("deprecation")
				final Bundle contributorBundle = Platform.getBundle(contributor.getName());
				try {
					@SuppressWarnings("unchecked")
					final Class<? extends AMetadataIndexerExtension> clazz = (Class<? extends AMetadataIndexerExtension>)contributorBundle
							.loadClass(className);

					final IEclipseContext localContext = EclipseContextFactory.create();
					localContext.set("type", type);
					final AMetadataIndexerExtension indexer = ContextInjectionFactory.make(clazz, context,
							localContext);
					localContext.dispose();

					builder.add(new SubIndexerJob(indexer));

				} catch (ClassNotFoundException e1) {
					ErrorReport.report("Error in registering indexer for metadata type '" + type + "'");
				}
			}
		}

		return builder.build();
	}

	private ImmutableSet<String> registerProviders() {
		final ImmutableSet.Builder<String> builder = ImmutableSet.<String>builder();

		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(
				METADATA_PROVIDER_EXTENSION_POINT)) {

			if ("provider".equals(e.getName())) {
				final String classname = e.getAttribute("class");
				builder.add(classname);
			}
		}

		return builder.build();
	}

	/**
	 * Get the {@link MetadataIndex} wrapped by the {@link IMetadataIndexer}.
	 */
	@Override
	public MetadataIndex getIndex() {
		return index;
	}

	/**
	 * Start indexing execution.
	 */
	@Override
	public void start() {
		synchronized (enabledLock) {
			if (!indexerStarted) {
				indexerStarted = true;
				// Cleared so the aggregation job finishing below re-arms periodic scheduling.
				schedulingStarted = false;
				refresh();
			}
		}
	}

	/**
	 * <p>
	 * Refresh the index and trigger indexing calculation if indexer is enabled.
	 * </p>
	 * <p>
	 * This method is automatically invoked by {@link #start()}, and thus also when the {@link #resetIndex()} method
	 * is called.
	 * </p>
	 */
	@Override
	public void refresh() {
		synchronized (enabledLock) {
			if (indexerStarted) {
				index.notifyStatusAll(MetadataStatus.OUTDATED);
				rowAggregatorJob.schedule();
			}
		}
	}

	/**
	 * Erase the index, recalculate and restart indexing.
	 */
	@Override
	public void resetIndex() {
		// The index is reset even when the indexer is stopped; the stop/start pair then re-runs
		// aggregation, which marks everything OUTDATED again.
		index.reset();
		synchronized (enabledLock) {
			if (indexerStarted) {
				stop();
				start();
			}
		}
	}

	/**
	 * Set the {@link IIndexingRule} that will be run when aggregating rows. Optional empty means no rule. Setting an
	 * optional will automatically lead to a full reset of the {@link MetadataIndex index} and of its
	 * {@link #resetIndex() indexing}.
	 */
	@Override
	public void setIndexingRule(final Optional<IIndexingRule> rule) {
		// An empty optional installs the shared NoIndexingRule, so the index always holds a
		// non-null rule.
		index.setIndexingRule(rule.orElse(NoIndexingRule.instance));
		resetIndex();
	}

	/**
	 * Clean the index from the given rows, if the indexer is started.
	 */
	@Override
	public void cleanIndex(final Iterable<Row> rows) {

		// Nothing is marked OUTDATED for an empty row set.
		if (Iterables.isEmpty(rows)) {
			return;
		}

		synchronized (enabledLock) {
			if (indexerStarted) {
				index.notifyStatusAll(MetadataStatus.OUTDATED);
				index.clean(rows);
			}
		}
	}

	/**
	 * <p>
	 * Stop indexing execution immediately, either between subjobs or by canceling current subjob.
	 * </p>
	 */
	@Override
	public void stop() {
		synchronized (enabledLock) {
			if (indexerStarted) {
				indexerStarted = false;
				schedulingStarted = false;
				// Called after the flags are cleared, so each scheduler job is woken or left idle
				// instead of being newly scheduled; the woken job then sees indexerStarted false
				// and returns CANCEL_STATUS.
				updateScheduling();
				rowAggregatorJob.cancel();
				indexerJobs.stream().forEach(i -> i.cancelScheduling());
				index.notifyStatusAll(MetadataStatus.NOT_INDEXED);
			}
		}
	}

	/**
	 * Set minimum periodicity of index refresh. This period is defined as the minimal duration from the end of current
	 * metadata calculation to the beginning of next metadata calculation of the same metadata type. The periodicity
	 * does not apply to the {@link #refresh() refresh call} which is performed as soon as possible. If the indexing
	 * is started but its scheduling is not, the scheduling is started via {@link #updateScheduling()}.
	 * 
	 * @param period
	 *            refresh period in seconds
	 */
	@Override
	public void setRefreshPeriod(final int period) {
		// Zero or negative periods are reported and ignored; the previous interval stays in
		// effect.
		if (period > 0) {
			subjobsScheduleInterval = period;
			synchronized (enabledLock) {
				if (indexerStarted && !schedulingStarted) {
					schedulingStarted = true;
					updateScheduling();
				}
			}

		} else {
			ErrorReport.report("Setting a metadata refresh period lower than or equal to 0");
		}
	}

	private void updateScheduling() {
		synchronized (enabledLock) {
			for (SubIndexerJob indexerJob : indexerJobs) {
				indexerJob.updateScheduling();
			}
		}
	}

	/**
	 * Wrapper class to support job scheduling
	 */
	private class SubIndexerJob {

		private final AMetadataIndexerExtension indexer;
		private final Job schedulerSystemJob;
		private final Job realJob;

		public SubIndexerJob(final AMetadataIndexerExtension indexer) {
			this.indexer = Preconditions.checkNotNull(indexer);

			schedulerSystemJob = new Job(
					"'" + indexer.getMetadataType() + "' job scheduler") {
				{
					setSystem(true);
					setPriority(SHORT);
				}

				@Override
				protected IStatus run(final IProgressMonitor monitor) {
					synchronized (enabledLock) {
						if (!indexerStarted) {
							// Both jobs check the flag at entry because a stop may arrive between
							// scheduling and execution.
							return Status.CANCEL_STATUS; // cancels immediately the job if indexing is disabled
						}
					}
					index.notifyStatus(getMetadataType(), MetadataStatus.OUTDATED);
					realJob.schedule();
					return Status.OK_STATUS; // setting a status has no impact, except if CANCEL_STATUS
				}
			};

			realJob = new Job(indexer.getJobName()) {
				{
					setUser(false);
				}

				@Override
				protected IStatus run(final IProgressMonitor monitor) {
					synchronized (enabledLock) {
						if (!indexerStarted) {
							return Status.CANCEL_STATUS; // cancels immediately the job if indexing is disabled
						}
					}
					// When the extension cannot index with the current rule the job ends with
					// CANCEL_STATUS, so the status stays OUTDATED and is not set to READY.
					IStatus internalRet = Status.CANCEL_STATUS;
					if (indexer.canIndex(index.getIndexingRule())) {
						index.notifyStatus(getMetadataType(), MetadataStatus.COMPUTING);
						internalRet = indexer.run(monitor);
					}
					return internalRet;
				}
			};

			realJob.addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(final IJobChangeEvent event) {
					final IStatus status = event.getResult();
					// Cancel severity leaves the status unchanged; rescheduling below still
					// happens in every case while started.
					switch (status.getSeverity()) {
					case IStatus.OK:
					case IStatus.INFO:
					case IStatus.WARNING:
						index.notifyStatus(getMetadataType(), MetadataStatus.READY);
						break;
					case IStatus.ERROR:
						index.notifyStatus(getMetadataType(), MetadataStatus.ERROR);
						break;
					default:
						// do nothing
					}
					synchronized (enabledLock) {
						if (indexerStarted) {
							schedulerSystemJob.schedule(subjobsScheduleInterval * 1000); // reschedule after the
																						// refresh period
						}
					}
				}
			});

		}

		public void updateScheduling() {
			synchronized (enabledLock) {
				// A scheduler already waiting or running is woken so it runs now instead of after
				// its delay; an idle one is scheduled only while indexing is started.
				if (schedulerSystemJob.getState() == Job.NONE) { // IF scheduler job is not waiting nor running
					if (indexerStarted) {
						schedulerSystemJob.schedule(); // THEN enqueue system job with an immediate scheduling
					}
				} else {
					schedulerSystemJob.wakeUp(); // ELSE wake up the waiting job
				}
			}
		}

		public void cancelScheduling() {
			realJob.cancel();
			schedulerSystemJob.cancel();
		}

		public AMetadataIndexerExtension getIndexer() {
			return indexer;
		}

		private String getMetadataType() {
			return indexer.getMetadataType();
		}

	}

}
