/*
 * Builds the folder tree of the project's tables, with each group's children worked out from the
 * full names of the tables held by a ProjectTableManager. A group's fullName is its parent's
 * fullName plus its name plus the separator, and the root's is "Project" plus the separator. A
 * table falls under a group when its full name starts with that prefix. The root listens to the
 * manager's "tables" property and rebuilds the whole subtree through update. Rename, move, copy
 * and delete first change table names through the manager, then swap in a new immutable children
 * list and fire "children". Groups come before tables in that list, and both are usually sorted by
 * name.
 */
package eu.zenladex.gui.tables.internal;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.gui.tables.GuiTable;
import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.model.GuiModelUtils;
import eu.zenladex.gui.utils.model.IDeletableObject;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.gui.utils.model.IRenamebleObject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.model.ModelObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ProjectTableGroup extends ModelObject implements IGuiGroup, IRenamebleObject {

	/**
	 * Null only for the root; setName and delete refuse to run on the root.
	 */
	private ProjectTableGroup parent;
	private final ProjectTableManager manager;
	private String name;
	private String fullName;
	/**
	 * Replaced as a whole on every change, so the old list can be handed to firePropertyChange as
	 * the previous value.
	 */
	private ImmutableList<IGuiObject> children = ImmutableList.of();

	public ProjectTableGroup(ProjectTableManager manager) {
		this.manager = manager;
		manager.addPropertyChangeListener("tables", evt -> {
			update(true);
		});
		parent = null;
		name = "Project";
		fullName = name + IGuiTable.SEPARATOR_STRING;
		update(true);
	}

	/**
	 * Does not call update; the caller fills or sorts the new group.
	 */
	private ProjectTableGroup(ProjectTableManager manager, ProjectTableGroup parent, String name) {
		if (ErrorReport.isEnabled())
			if (name.contains(IGuiTable.SEPARATOR_STRING))
				ErrorReport.reportWithStack("Group name should not contain the separator: " + name);
		this.parent = parent;
		this.manager = manager;
		this.name = name;
		fullName = parent.fullName + name + IGuiTable.SEPARATOR_STRING;
	}

	/**
	 * Splits the manager's tables under this prefix into direct tables and subgroup names. For
	 * fullName "Project/a/", "Project/a/x" becomes a table child, and "Project/a/b/y" adds group
	 * name "b". Returns false only when the group had children before and now has none, which
	 * tells the parent to drop it. A group that was already empty, such as one just made by
	 * createSubgroup, is kept.
	 */
	private boolean update(boolean updateChildren) {

		boolean wasEmpty = children.isEmpty();
		Set<String> groupsName = Sets.newHashSet();
		List<IGuiTable> tables = Lists.newArrayList();

		for (IGuiTable c : Iterables.filter(manager.getTables(), t -> t.getFullName().startsWith(fullName))) {
			String tableName = c.getFullName();
			int idx = tableName.indexOf('/', fullName.length());
			if (idx < 0)
				tables.add(c);
			else
				groupsName.add(tableName.substring(fullName.length(), idx));
		}
		Collections.sort(tables, NAME_COMPARATOR);

		List<ProjectTableGroup> groups = Lists.newArrayList();
		// Existing group objects are reused, so anything already holding them keeps a live
		// reference; only names that are still missing get new groups.
		Iterables.addAll(groups, Iterables.filter(children, ProjectTableGroup.class));
		for (String newGroupName : GuiModelUtils.difference(groupsName, groups)) {
			groups.add(new ProjectTableGroup(manager, this, newGroupName));
		}
		Collections.sort(groups, NAME_COMPARATOR);

		// Recursing lets empty subgroups be pruned; moveHereWithName passes false to refresh only
		// the old parent's own level.
		if (updateChildren) {
			Iterator<ProjectTableGroup> it = groups.iterator();
			while (it.hasNext()) {
				ProjectTableGroup g = it.next();
				if (!g.update(true))
					it.remove();
			}
		}

		ImmutableList.Builder<IGuiObject> newChildren = ImmutableList.builder();
		for (ProjectTableGroup g : groups)
			newChildren.add(g);
		for (IGuiTable t : tables)
			newChildren.add(t);
		// The old children value is read before the assignment inside the call, so listeners get
		// both the old and the new list.
		firePropertyChange("children", children, children = newChildren.build());

		if (!wasEmpty && children.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Picks a name unique among the current children, then puts the new empty group first, ahead
	 * of the existing groups and tables, without sorting.
	 */
	public ProjectTableGroup createSubgroup(String name) {
		String newName = JavaUtils.getUniqueProgressiveString(name, GuiModelUtils.guiToName(children));
		ProjectTableGroup newGroup = new ProjectTableGroup(manager, this, newName);

		ImmutableList.Builder<IGuiObject> newChildren = ImmutableList.builder();
		newChildren.add(newGroup);
		newChildren.addAll(Iterables.filter(children, ProjectTableGroup.class));
		newChildren.addAll(Iterables.filter(children, IGuiTable.class));

		firePropertyChange("children", children, children = newChildren.build());
		return newGroup;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	@Override
	public ImageProvider getImage() {
		return ImgTable.TABLE_GROUP;
	}

	@Override
	public List<? extends IGuiObject> getChildren() {
		return children;
	}

	/**
	 * Rejects a name used by a sibling group or one that fails JavaUtils.nameValidator. It
	 * rewrites the prefixes of this group and all its descendants, fires "name", and then rebuilds
	 * the parent so sorting and membership follow the new names.
	 */
	public void setName(String name) throws IllegalArgumentException {
		Preconditions.checkState(parent != null);
		for (IGuiGroup other : Iterables.filter(parent.getChildren(), IGuiGroup.class)) {
			if (other == this)
				continue;
			if (name.equals(other.getName()))
				throw new IllegalArgumentException("The name is already used");
		}
		if (!JavaUtils.nameValidator.matcher(name).matches()) {
			ErrorReport.reportWithStack("The name of the group is not allowed");
			throw new IllegalArgumentException("The name of the group is not allowed");
		}
		// The new prefix is built from the parent's fullName, so it does not depend on this.name,
		// which is only updated after this call.
		changePrefix(fullName, parent.fullName + name + IGuiTable.SEPARATOR_STRING);
		String name_ = this.name;
		this.name = name;
		firePropertyChange("name", name_, name);
		parent.update(true);
	}

	/**
	 * Replaces the old prefix at the start of fullName and recurses into subgroups with the same
	 * pair. Renaming "Project/a/" to "Project/b/" turns child group "Project/a/c/" into
	 * "Project/b/c/". Tables are renamed through setFullName, using this group's already updated
	 * fullName plus the table's name.
	 */
	private void changePrefix(String oldPrefix, String newPrefix) {
		if (ErrorReport.isEnabledExtensive())
			if (!fullName.startsWith(oldPrefix))
				ErrorReport.reportWithStack(fullName + " does not start with " + oldPrefix);
		fullName = newPrefix + fullName.substring(oldPrefix.length());
		for (IGuiObject c : children) {
			if (c instanceof ProjectTableGroup) {
				((ProjectTableGroup) c).changePrefix(oldPrefix, newPrefix);
			} else if (c instanceof ProjectTable) {
				((ProjectTable) c).setFullName(fullName + c.getName());
			} else {
				ErrorReport.report("Unexpected type: " + JavaUtils.getClassName(c));
			}
		}
	}

	/**
	 * A live filtered view over the manager's tables, including tables in every nested subgroup.
	 */
	public Set<IGuiTable> getAllNestedTables() {
		return Sets.filter(manager.getTables(), t -> t.getFullName().startsWith(fullName));
	}

	public void delete() {
		Preconditions.checkState(parent != null);
		// Copies the view first, because each delete changes the manager's set that the view
		// reads.
		for (IDeletableObject table : Iterables.filter(ImmutableList.copyOf(getAllNestedTables()), IDeletableObject.class)) {
			table.delete();
		}
		parent.removeChild(this);
	}

	private void removeChild(IGuiObject elem) {
		ImmutableList.Builder<IGuiObject> newChildren = ImmutableList.builder();
		for (IGuiObject c : children) {
			if (c == elem)
				continue;
			newChildren.add(c);
		}
		firePropertyChange("children", children, children = newChildren.build());
	}

	public void copyHere(Iterable<? extends IGuiObject> elems) {
		copyHereWithName(Iterables.transform(elems, elem -> Maps.immutableEntry(elem, elem.getName())));
	}

	/**
	 * A null name in an entry falls back to the element's own name. A table with the same name
	 * here is deleted and replaced by a copy made through GuiTables.createCopy. A group with the
	 * same name is only dropped from the list, and a new group is built and filled recursively
	 * through copyHere.
	 */
	public void copyHereWithName(Iterable<Map.Entry<IGuiObject, String>> elems) {

		List<ProjectTableGroup> allGroups = children.stream().flatMap(LambdaUtils.instanceOf(ProjectTableGroup.class)).collect(Collectors.toList());
		List<IGuiTable> allTables = children.stream().flatMap(LambdaUtils.instanceOf(IGuiTable.class)).collect(Collectors.toList());

		// Cuts off "Project" and one more character, so "Project/a/" gives "a/", which is the name
		// prefix passed to createCopy.
		String baseName = fullName.substring("Project".length() + 1);
		for (Map.Entry<? extends IGuiObject, String> entry : elems) {
			IGuiObject obj = entry.getKey();
			String objName = entry.getValue() != null ? entry.getValue() : obj.getName();
			if (obj instanceof IGuiTable) {
				IGuiTable old = GuiModelUtils.getByName(allTables, objName);
				if (old instanceof IDeletableObject) {
					((IDeletableObject) old).delete();
					allTables.remove(old);
				}
				allTables.add(GuiTables.createCopy(manager, (IGuiTable) obj, baseName + objName));
			} else if (obj instanceof IGuiGroup) {
				IGuiGroup old = GuiModelUtils.getByName(allGroups, objName);
				if (old != null)
					allGroups.remove(old);
				ProjectTableGroup newGroup = new ProjectTableGroup(manager, this, objName);
				allGroups.add(newGroup);
				newGroup.copyHere(((IGuiGroup) obj).getChildren());
			} else {
				ErrorReport.report("Unexpected type: " + JavaUtils.getClassName(obj));
			}
		}
		Collections.sort(allGroups, NAME_COMPARATOR);
		Collections.sort(allTables, NAME_COMPARATOR);
		firePropertyChange("children", children, children = ImmutableList.copyOf(Iterables.concat(allGroups, allTables)));
	}

	/**
	 * Only GuiTable and ProjectTableGroup elements can be moved; a single other element rejects
	 * the whole batch.
	 */
	public boolean canMoveHere(Iterable<? extends IGuiObject> elems) {
		for (IGuiObject e : elems) {
			if (!((e instanceof GuiTable) || (e instanceof ProjectTableGroup))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moved tables are renamed through the manager into this prefix after any table with the
	 * target name is deleted. Their old parent is then refreshed at its own level only. Moved
	 * groups are renamed, taken out of their old parent and reparented in place, so their subtrees
	 * are kept.
	 */
	public void moveHereWithName(Iterable<Map.Entry<IGuiObject, String>> elems) {

		List<ProjectTableGroup> allGroups = Lists.newArrayList();
		Iterables.addAll(allGroups, Iterables.filter(children, ProjectTableGroup.class));
		List<IGuiTable> allTables = Lists.newArrayList();
		Iterables.addAll(allTables, Iterables.filter(children, IGuiTable.class));

		for (Map.Entry<IGuiObject, String> entry : elems) {
			IGuiObject obj = entry.getKey();
			String objName = entry.getValue() != null ? entry.getValue() : obj.getName();
			if (obj instanceof ProjectTable) {
				ProjectTable table = (ProjectTable) obj;
				String oldFullName = table.getFullName();
				IGuiTable toOverwrite = GuiModelUtils.getByName(allTables, objName);
				if (toOverwrite != null) {
					((IDeletableObject) toOverwrite).delete();
					allTables.remove(toOverwrite);
				}
				manager.renameTable(table, fullName + objName);
				// Takes the text before the last '/', e.g. "Project/a/t" gives "Project/a", and
				// looks up the old parent by that qualified name.
				String oldParentName = oldFullName.substring(0, oldFullName.lastIndexOf('/'));
				IGuiObject oldParent = GuiTables.getByFullQualifiedName(manager.getTableManager(), oldParentName);
				if (oldParent instanceof ProjectTableGroup) {
					((ProjectTableGroup) oldParent).update(false);
				} else {
					ErrorReport.report("Cannot find group of " + oldParentName + ": " + JavaUtils.getClassName(oldParent));
				}
				allTables.add(table);
			} else if (obj instanceof ProjectTableGroup) {
				IGuiGroup old = GuiModelUtils.getByName(allGroups, objName);
				if (old != null)
					allGroups.remove(old);
				ProjectTableGroup group = (ProjectTableGroup) obj;
				group.changePrefix(group.fullName, fullName + objName + IGuiTable.SEPARATOR_STRING);
				String name_ = group.name;
				group.name = objName;
				group.firePropertyChange("name", name_, objName);
				// The group must leave its old parent's children before parent is reassigned,
				// because removeChild runs on the old parent.
				group.parent.removeChild(group);
				group.parent = this;
				allGroups.add(group);
			} else {
				ErrorReport.report("Unexpected type: " + JavaUtils.getClassName(obj));
			}
		}
		Collections.sort(allGroups, NAME_COMPARATOR);
		Collections.sort(allTables, NAME_COMPARATOR);
		firePropertyChange("children", children, children = ImmutableList.copyOf(Iterables.concat(allGroups, allTables)));
	}

	/**
	 * Gives one menu section whose items use command ids to create, rename, cut, copy, paste and
	 * delete groups.
	 */
	public List<List<ContextualMenuItem>> getContextualMenuItemsList() {
		return ImmutableList.of(ImmutableList.of(
				new ContextualMenuItem("eu.zenladex.gui.tables.commands.createGroup", "Create new Group", ImgTable.CREATE_GROUP.getURI()),
				new ContextualMenuItem("eu.zenladex.gui.command.rename", "Rename Group", ImgTable.RENAME.getURI()),
				new ContextualMenuItem("eu.zenladex.gui.command.cut", "Cut", SwtUtils.getSharedImages().getImageURI("IMG_TOOL_CUT")),
				new ContextualMenuItem("eu.zenladex.gui.command.copy", "Copy", SwtUtils.getSharedImages().getImageURI("IMG_TOOL_COPY")),
				new ContextualMenuItem("eu.zenladex.gui.command.paste", "Paste", SwtUtils.getSharedImages().getImageURI("IMG_TOOL_PASTE")),
				new ContextualMenuItem("eu.zenladex.gui.tables.commands.deleteGroup", "Delete Table Group", ImgTable.DELETE.getURI())));
	}

	@Override
	public String toString() {
		return fullName;
	}

}
