/*
 * Registry of project instances keyed by name. KyzhAppManager fills it, registering its project
 * under the name "project".
 */
package com.tellerel.gamesdk.common.utils_base.parse.project;

import java.util.HashMap;
import java.util.Map;

/**
 * 已加载的聚合项目（按名字），由 KyzhAppManager 按配置加载
 */
public class ProjectManager {

    private static final ProjectManager instance = new ProjectManager();

    private final Map<String, Project> projects = new HashMap<>();

    public static ProjectManager getInstance() {
        return instance;
    }

    /** 创建配置中的项目类并初始化，已加载的名字不再加载 */
    public void loadProject(String name, String className) throws Exception {
        // A name that is already present is skipped even if className differs, so the first load
        // wins.
        if (!projects.containsKey(name)) {
            Project project = (Project) Class.forName(className).getDeclaredConstructor().newInstance();
            // initProject runs before the instance becomes reachable through getProject.
            project.initProject();
            projects.put(name, project);
        }
    }

    public Project getProject(String name) {
        // Returns null for a name that was never loaded or whose load threw.
        return projects.get(name);
    }
}
