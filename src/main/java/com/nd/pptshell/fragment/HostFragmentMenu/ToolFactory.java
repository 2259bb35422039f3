/*
 * Builds ToolItem entries for a host menu from a numeric group type and a tool id, choosing one of
 * three build paths. create parses the group with MenuOrder. Fixed menu tools go to
 * createCommonTool, interactive-class tools go to createInteractTool, and everything else goes to
 * createClassTool. The common path hard-codes a label, an icon and a disabled icon for each tool.
 * The other two paths look the tool id up in two static SparseIntArray tables filled once at class
 * load, and fall back to a caller-supplied name when no string resource is mapped. Every path ends
 * in the same builder call, so each item built here is marked enabled.
 */
package com.nd.pptshell.fragment.HostFragmentMenu;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.SparseIntArray;

import com.nd.pptshell.R;
import com.nd.pptshell.order.PPTShellControlSubjectToolOrder;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Holds only static lookup tables and static factory methods. The tables are private and are
 * written only inside the static initializer, so after class load they are only read.
 */
public class ToolFactory {

	/**
	 * Maps a tool id, the getValue() of an interact-class or subject-tool order constant, to a
	 * drawable resource id. An id with no entry reads back as 0 from get, and createClassTool and
	 * createInteractTool pass that 0 straight through as the item's icon.
	 */
	private static SparseIntArray sIconMap = new SparseIntArray();
	/**
	 * Maps tool ids, and also the four SUBJECTTOOL_GROUP ids, to string resource ids.
	 * Interact-class and subject-tool keys share one int key space, so if two constants ever
	 * report the same value, the later put replaces the earlier mapping.
	 */
	private static SparseIntArray sNameMap = new SparseIntArray();
    static {
		// Interact-class icons come first. These four ids are exactly the ones that
		// createInteractTool treats as having a local name that beats the caller's name.
		sIconMap.put(PPTShellInteractClassTypeOrder.INTERACTCLASS_PUSHSCREEN
				.getValue(), R.drawable.ic_push_screen); // push_screen
		sIconMap.put(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING
				.getValue(), R.drawable.ic_send); // send_task
		sIconMap.put(PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER
				.getValue(), R.drawable.ic_answer_new); // race_answer
		sIconMap.put(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT
				.getValue(), R.drawable.ic_random_new); // random_people


		// Subject-tool icons follow. Each tool keyed in this table also gets a name in sNameMap
		// below. The group ids get only names, so an icon lookup for a group id yields 0.
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIBRA.getValue(),
				R.drawable.quick_balance);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_BALL.getValue(),
				R.drawable.quick_driving_ball);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DICE.getValue(),
				R.drawable.quick_dice);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PLANT.getValue(),
				R.drawable.quick_plant_trees);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_GRAPHCUT.getValue(),
				R.drawable.quick_split_polygon);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ANALOGCLOCK.getValue(),
				R.drawable.quick_simulation_clock);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RULER.getValue(),
				R.drawable.othertool_ruler);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RIGHTANGLE_BOARD.getValue(),
				R.drawable.othertool_right_angled);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ISOSCELES_RIGHTANGLE_BOARD.getValue(),
				R.drawable.othertool_right_angled_isosceles);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PROTRACTOR.getValue(),
				R.drawable.othertool_protractor);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_AXIS.getValue(),
				R.drawable.othertool_axis);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DIVIDER.getValue(),
				R.drawable.othertool_compass);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_POINT.getValue(),
				R.drawable.othertool_point);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LINE.getValue(),
				R.drawable.othertool_line);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ANGLE.getValue(),
				R.drawable.othertool_degree);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_EQUILATERAL_TRIANGLE.getValue(),
				R.drawable.othertool_equilateral_triangle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ISOSCELES_ANGLE.getValue(),
				R.drawable.othertool_isosceles_triangle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ISOSCELES_TRAPEZOID.getValue(),
				R.drawable.othertool_isosceles_trapezoid);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_OBTUSE_TRIANGLE.getValue(),
				R.drawable.othertool_obtuse_triangle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DIAMOND.getValue(),
				R.drawable.othertool_rhombus);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PARALLELOGRAM.getValue(),
				R.drawable.othertool_rhomboid);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ACUTE_TRIANGLE.getValue(),
				R.drawable.othertool_acute_triangle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SECTOR.getValue(),
				R.drawable.othertool_sector);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_OVAL.getValue(),
				R.drawable.othertool_oval);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FIVEPOINTED_STAR.getValue(),
				R.drawable.othertool_five_star);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ROUND.getValue(),
				R.drawable.othertool_circle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RECTANGLE.getValue(),
				R.drawable.othertool_rectangle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SQUARE.getValue(),
				R.drawable.othertool_square);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_HEXAGON.getValue(),
				R.drawable.othertool_regular_hexagon);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PENTAGON.getValue(),
				R.drawable.othertool_regular_pentagon);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RIGHTANGLE.getValue(),
				R.drawable.othertool_right_triangle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RIGHTANGLE_TRAPEZOID.getValue(),
				R.drawable.othertool_right_trapezoid);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_HEMISPHERE.getValue(),
				R.drawable.othertool_hemispheroid);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DIHEDRAL.getValue(),
				R.drawable.othertool_dihedron);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SPHERE.getValue(),
				R.drawable.othertool_sphere);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_THREE_PYRAMID.getValue(),
				R.drawable.othertool_triangular_pyramid);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PYRAMID.getValue(),
				R.drawable.othertool_rectangular_pyramid);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ROUND_TABLE.getValue(),
				R.drawable.othertool_circular_truncated_cone);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CYLINDER.getValue(),
				R.drawable.othertool_cylinder);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_TAPERED.getValue(),
				R.drawable.othertool_tapered);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CUBOID.getValue(),
				R.drawable.othertool_cuboid);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CUBE.getValue(),
				R.drawable.othertool_cube);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FUNCTION_CURVE.getValue(),
				R.drawable.common_tool_function_curve);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MINDMAP.getValue(),
				R.drawable.class_tool_mindmap);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_WORD_CARD.getValue(),
				R.drawable.class_tool_word_cards);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ACCELERATE.getValue(),
				R.drawable.class_tool_accelerate);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LEVER_BALANCE_RULE.getValue(),
				R.drawable.class_tool_lever_balance_rule);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FLOTAGE_TOOL.getValue(),
				R.drawable.class_tool_flotage_tool);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CHARGED_PARTICLE_MOVEMENT.getValue(),
				R.drawable.class_tool_charged_particle_movement);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DRAW_CIRCUITS.getValue(),
				R.drawable.class_tool_draw_circuits);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_COLLISION_TOOL.getValue(),
				R.drawable.class_tool_collision_tool);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ECHO.getValue(),
				R.drawable.class_tool_echo);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ELASTIC_POTENTIAL_ENERGY.getValue(),
				R.drawable.class_tool_potential_energy);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SLIDING_FRICTION_FORCE.getValue(),
				R.drawable.class_tool_sliding_friction_force);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_GALILEAN_OBLIQUITY.getValue(),
				R.drawable.class_tool_galilean_obliquity);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_KINETIC_ENERGY.getValue(),
				R.drawable.class_tool_kinetic_energy);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIGHT_POLARIZATION.getValue(),
				R.drawable.class_tool_light_polarization);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MAGNETIC_SENSOR_LINE.getValue(),
				R.drawable.class_tool_magnetic_sersor_line);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MAGNETIC_AMPERE_FORCE.getValue(),
				R.drawable.class_tool_magnetic_ampere_force);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SUSPENDING_METHOD.getValue(),
				R.drawable.class_tool_suspending_method);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FORMATION_WAVES.getValue(),
				R.drawable.class_tool_formation_waves);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MICROMETER_CALIPER.getValue(),
				R.drawable.class_tool_micrometer_caliper);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MOMENTUM_CONSERVATION_LAW.getValue(),
				R.drawable.class_tool_momentum_conservation_law);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RESULTANT_FORCE.getValue(),
				R.drawable.class_tool_resultant_force);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ELECTROSTATIC_FORCE.getValue(),
				R.drawable.class_tool_electrostatic_force);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SUPERPOSITION_PRINCIPLE.getValue(),
				R.drawable.class_tool_superposition_principle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIGHT_REFLECTION.getValue(),
				R.drawable.class_tool_light_reflection);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIGHT_REFRACTION.getValue(),
				R.drawable.class_tool_light_refraction);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DISPLACEMENT_TOOL.getValue(),
				R.drawable.class_tool_displacement_tool);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_STRING_OSCILLATOR.getValue(),
				R.drawable.class_tool_string_oscillator);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_TOTAL_REFLECTION.getValue(),
				R.drawable.class_tool_total_reflection);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_TWO_SLIT_INTERFERENCE.getValue(),
				R.drawable.class_tool_two_slit_interference);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_WAVE_DIFFRACTION.getValue(),
				R.drawable.class_tool_wave_diffraction);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_WAVE_SUPERPOSITION.getValue(),
				R.drawable.class_tool_wave_superposition);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ABACUS.getValue(),
				R.drawable.class_tool_abacus);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_AREA_COMPARISON.getValue(),
				R.drawable.class_tool_area_comparsion);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CENTRAL_ANGLE.getValue(),
				R.drawable.class_tool_central_angle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CENTRAL_SYMMETRY.getValue(),
				R.drawable.class_tool_central_symmetry);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCLE_AREA.getValue(),
				R.drawable.class_tool_circle_area);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCLE_RADIUS.getValue(),
				R.drawable.class_tool_circle_radius);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCUMFERENCE_ANGLE.getValue(),
				R.drawable.class_tool_circumference_angle);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_COUNTER.getValue(),
				R.drawable.class_tool_counter);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCULAR_CYLINDER_VOLUME.getValue(),
				R.drawable.class_tool_circular_cylinder_volume);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DRAINAGE.getValue(),
				R.drawable.class_tool_drainage);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MEETING_PROBLEM.getValue(),
				R.drawable.class_tool_meeting_problem);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_REC_AREA.getValue(),
				R.drawable.class_tool_rec_area);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_AXIAL_SYMMETRY.getValue(),
				R.drawable.class_tool_axial_symmetry);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCLE_ROTATE.getValue(),
				R.drawable.class_tool_circle_rotate);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCLE_TRANSLATION.getValue(),
				R.drawable.class_tool_circle_translation);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_HOMOTHETIC_TOOL.getValue(),
				R.drawable.class_tool_homothetic_tool);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LEVER_BALANCE.getValue(),
				R.drawable.class_tool_lever_balance);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LINE_CIRCLE_POSITION.getValue(),
				R.drawable.class_tool_line_circle_position);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LINEAR_PROGRAMMING.getValue(),
				R.drawable.class_tool_linear_programming);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_NUMBER_AXIS_TOOL.getValue(),
				R.drawable.class_tool_number_axis_tool);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_NUMBER_PAIRS_TOOL.getValue(),
				R.drawable.class_tool_number_pairs_tool);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PARABOLA_TOOL.getValue(),
				R.drawable.class_tool_parabola);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PARALLEL_LINE_SEGMENT.getValue(),
				R.drawable.class_tool_parallel_line_segment);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_POINT_CIRCLE_POSITION.getValue(),
				R.drawable.class_tool_point_circle_position);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_POLAR_COORDINATE.getValue(),
				R.drawable.class_tool_polar_coordinate);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PICK_CARDS.getValue(),
				R.drawable.class_tool_pick_cards);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PARALLEL_LINES.getValue(),
				R.drawable.class_tool_parallel_lines);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PALINDROME.getValue(),
				R.drawable.class_tool_palindrome);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ROTATION_INDEX.getValue(),
				R.drawable.class_tool_rotation_index);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SHORTEST_PATH.getValue(),
				R.drawable.class_tool_shortest_path);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_STATISTICAL_CHART.getValue(),
				R.drawable.class_tool_statistical_chart);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_GRAPHIC_STABILITY.getValue(),
				R.drawable.class_tool_graphic_stability);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FRACTION.getValue(),
				R.drawable.class_tool_fraction);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SOLID_RESTORE.getValue(),
				R.drawable.class_tool_solid_restore);
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_TOWERBLOCK.getValue(),
				R.drawable.class_tool_towerblock);

		// Adding a subject tool takes a put in this table and a matching put in sNameMap. Without
		// the name entry, createClassTool uses the name passed by the caller. Without the icon
		// entry, the item's icon is 0.
		sIconMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PINYIN_SPELLING.getValue(),
				R.drawable.class_tools_pinyin_spelling);

		// String ids stored here are resolved only when an item is built, against the Context
		// handed to create, not at class load. The visible text therefore follows that context's
		// resources.
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MINDMAP.getValue(), R.string.tool_mindMap);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_WORD_CARD.getValue(), R.string.tool_word_card);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ACCELERATE.getValue(), R.string.tool_accelerate);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LEVER_BALANCE_RULE.getValue(), R.string.tool_lever_balance_rule);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FLOTAGE_TOOL.getValue(), R.string.tool_flotage_tool);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CHARGED_PARTICLE_MOVEMENT.getValue(), R.string.tool_charged_particle_movement);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DRAW_CIRCUITS.getValue(), R.string.tool_draw_circuits);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_COLLISION_TOOL.getValue(), R.string.tool_collision_tool);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ECHO.getValue(), R.string.tool_echo);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ELASTIC_POTENTIAL_ENERGY.getValue(), R.string.tool_elastic_potential_energy);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SLIDING_FRICTION_FORCE.getValue(), R.string.tool_sliding_friction_force);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_GALILEAN_OBLIQUITY.getValue(), R.string.tool_galilean_obliquity);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_KINETIC_ENERGY.getValue(), R.string.tool_kinetic_energy);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIGHT_POLARIZATION.getValue(), R.string.tool_light_polarization);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MAGNETIC_SENSOR_LINE.getValue(), R.string.tool_magnetic_sensor_line);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MAGNETIC_AMPERE_FORCE.getValue(), R.string.tool_magnetic_ampere_force);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SUSPENDING_METHOD.getValue(), R.string.tool_suspending_method);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FORMATION_WAVES.getValue(), R.string.tool_formation_waves);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MICROMETER_CALIPER.getValue(), R.string.tool_micrometer_caliper);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MOMENTUM_CONSERVATION_LAW.getValue(), R.string.tool_momentum_conservation_law);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RESULTANT_FORCE.getValue(), R.string.tool_resultant_force);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ELECTROSTATIC_FORCE.getValue(), R.string.tool_electrostatic_force);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SUPERPOSITION_PRINCIPLE.getValue(), R.string.tool_superposition_principle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIGHT_REFLECTION.getValue(), R.string.tool_light_reflection);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIGHT_REFRACTION.getValue(), R.string.tool_light_refraction);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DISPLACEMENT_TOOL.getValue(), R.string.tool_displacement_tool);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_STRING_OSCILLATOR.getValue(), R.string.tool_string_oscillator);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_TOTAL_REFLECTION.getValue(), R.string.tool_total_reflection);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_TWO_SLIT_INTERFERENCE.getValue(), R.string.tool_two_slit_interference);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_WAVE_DIFFRACTION.getValue(), R.string.tool_wave_diffraction);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_WAVE_SUPERPOSITION.getValue(), R.string.tool_wave_superposition);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ABACUS.getValue(), R.string.tool_abacus);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_AREA_COMPARISON.getValue(), R.string.tool_area_comparison);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CENTRAL_ANGLE.getValue(), R.string.tool_central_angle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CENTRAL_SYMMETRY.getValue(), R.string.tool_central_symmetry);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCLE_AREA.getValue(), R.string.tool_circle_area);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCLE_RADIUS.getValue(), R.string.tool_circle_radius);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCUMFERENCE_ANGLE.getValue(), R.string.tool_circumference_angle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_COUNTER.getValue(), R.string.tool_counter);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCULAR_CYLINDER_VOLUME.getValue(), R.string.tool_circular_cylinder_volume);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DRAINAGE.getValue(), R.string.tool_drainage);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_MEETING_PROBLEM.getValue(), R.string.tool_meeting_problem);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_REC_AREA.getValue(), R.string.tool_rec_area);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_AXIAL_SYMMETRY.getValue(), R.string.tool_axial_symmetry);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCLE_ROTATE.getValue(), R.string.tool_circle_rotate);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CIRCLE_TRANSLATION.getValue(), R.string.tool_circle_translation);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_HOMOTHETIC_TOOL.getValue(), R.string.tool_homothetic_tool);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LEVER_BALANCE.getValue(), R.string.tool_lever_balance);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LINE_CIRCLE_POSITION.getValue(), R.string.tool_line_circle_position);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LINEAR_PROGRAMMING.getValue(), R.string.tool_linear_programming);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_NUMBER_AXIS_TOOL.getValue(), R.string.tool_number_axis_tool);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_NUMBER_PAIRS_TOOL.getValue(), R.string.tool_number_pairs_tool);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PARABOLA_TOOL.getValue(), R.string.tool_parabola_tool);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PARALLEL_LINE_SEGMENT.getValue(), R.string.tool_parallel_line_segment);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_POINT_CIRCLE_POSITION.getValue(), R.string.tool_point_circle_position);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_POLAR_COORDINATE.getValue(), R.string.tool_polar_coordinate);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PICK_CARDS.getValue(), R.string.tool_pick_cards);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PARALLEL_LINES.getValue(), R.string.tool_parallel_lines);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PALINDROME.getValue(), R.string.tool_palindrome);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ROTATION_INDEX.getValue(), R.string.tool_rotation_index);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SHORTEST_PATH.getValue(), R.string.tool_shortest_path);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_STATISTICAL_CHART.getValue(), R.string.tool_statistical_chart);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_GRAPHIC_STABILITY.getValue(), R.string.tool_graphic_stability);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FRACTION.getValue(), R.string.tool_fraction);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SOLID_RESTORE.getValue(), R.string.tool_solid_restore);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_TOWERBLOCK.getValue(), R.string.tool_tower_block);

		// Names for the four interact-class ids. createInteractTool shows these instead of the
		// caller's name for exactly these ids.
		sNameMap.put(PPTShellInteractClassTypeOrder.INTERACTCLASS_PUSHSCREEN
				.getValue(), R.string.push_screen);
		sNameMap.put(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING
				.getValue(), R.string.send_task);
		sNameMap.put(PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER
				.getValue(), R.string.race_answer);
		sNameMap.put(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT
				.getValue(), R.string.random_people);

		// The remaining subject-tool names follow. Their order carries no meaning, because
		// SparseIntArray keeps its keys sorted no matter how they were inserted.
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIBRA.getValue(),
				R.string.balance);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_BALL.getValue(),
				R.string.driving_ball);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DICE.getValue(),
				R.string.dice);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PLANT.getValue(),
				R.string.plant_tree_tools);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_GRAPHCUT.getValue(),
				R.string.graphics_division);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ANALOGCLOCK.getValue(),
				R.string.simulation_clock);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RULER.getValue(),
				R.string.ruler);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RIGHTANGLE_BOARD.getValue(),
				R.string.right_angled_triangle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ISOSCELES_RIGHTANGLE_BOARD.getValue(),
				R.string.right_angled_isosceles_triangle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PROTRACTOR.getValue(),
				R.string.protractor);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_AXIS.getValue(),
				R.string.number_axis);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DIVIDER.getValue(),
				R.string.compasses);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_POINT.getValue(),
				R.string.dot);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_LINE.getValue(),
				R.string.line);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ANGLE.getValue(),
				R.string.angle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_EQUILATERAL_TRIANGLE.getValue(),
				R.string.equilateral_triangle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ISOSCELES_ANGLE.getValue(),
				R.string.isosceles_triangle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ISOSCELES_TRAPEZOID.getValue(),
				R.string.isosceles_trapezoid);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_OBTUSE_TRIANGLE.getValue(),
				R.string.obtuse_triangle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DIAMOND.getValue(),
				R.string.rhombus);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PARALLELOGRAM.getValue(),
				R.string.parallelogram);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ACUTE_TRIANGLE.getValue(),
				R.string.acute_triangle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SECTOR.getValue(),
				R.string.sector);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_OVAL.getValue(),
				R.string.oval);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FIVEPOINTED_STAR.getValue(),
				R.string.five_pointed_star);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ROUND.getValue(),
				R.string.round);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RECTANGLE.getValue(),
				R.string.rectangle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SQUARE.getValue(),
				R.string.square);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_HEXAGON.getValue(),
				R.string.regular_hexagon);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PENTAGON.getValue(),
				R.string.regular_pentagon);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RIGHTANGLE.getValue(),
				R.string.right_triangle);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_RIGHTANGLE_TRAPEZOID.getValue(),
				R.string.right_trapezoid);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_HEMISPHERE.getValue(),
				R.string.hemispheroid);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_DIHEDRAL.getValue(),
				R.string.dihedron);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_SPHERE.getValue(),
				R.string.sphere);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_THREE_PYRAMID.getValue(),
				R.string.triangular_pyramid);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PYRAMID.getValue(),
				R.string.rectangular_pyramid);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_ROUND_TABLE.getValue(),
				R.string.circular_truncated_cone);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CYLINDER.getValue(),
				R.string.cylinder);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_TAPERED.getValue(),
				R.string.tapered);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CUBOID.getValue(),
				R.string.cuboid);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_CUBE.getValue(),
				R.string.cube);
		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_FUNCTION_CURVE.getValue(),
				R.string.common_tool_function_curve);
		// The four group ids have names but no icon entry. A class tool created with one of them
		// as its toolId gets its label from here and an icon of 0.
		sNameMap.put(PPTShellControlSubjectToolOrder.SUBJECTTOOL_GROUP_CLASS.getValue(),
				R.string.class_hour_tools);
		sNameMap.put(PPTShellControlSubjectToolOrder.SUBJECTTOOL_GROUP_COMMON.getValue(),
				R.string.common_tool);
		sNameMap.put(PPTShellControlSubjectToolOrder.SUBJECTTOOL_GROUP_PLANE.getValue(),
				R.string.plane_geometry);
		sNameMap.put(PPTShellControlSubjectToolOrder.SUBJECTTOOL_GROUP_SOLID.getValue(),
				R.string.three_dimensional_geometry);

		sNameMap.put(PPTShellControlSubjectToolOrder.CONTROL_M2P_PINYIN_SPELLING.getValue(), R.string.tool_pinyin_spelling);
    }

    /**
     * There is no instance state to set up; callers use the static create method.
     */
    public ToolFactory() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
    
    /**
     * groupType selects the build path, toolId selects the tool, and toolName is the fallback
     * label for the class and interact paths. For example, a groupType that parses to MENU_GROUP
     * ignores toolName and can return null for an unlisted toolId. Any groupType that is neither
     * MENU_GROUP nor MENU_GROUP_INTERACT is routed to createClassTool.
     */
    public static ToolItem create(Context context, int groupType, int toolId,
			String toolName) {
		ToolItem tool;
		// The result is tested against null further down, so a groupType with no matching constant
		// still reaches the class-tool path instead of throwing.
		MenuOrder toolGroup = MenuOrder.parseInt(groupType);
		// The == comparison is null-safe. A null toolGroup simply fails both tests and drops into
		// the else branch.
		if (toolGroup == MenuOrder.MENU_GROUP) {
			// Passes the constant's own getValue() rather than the raw groupType, so the stored
			// group id always comes from the enum.
			tool = createCommonTool(context, toolGroup.getValue(), toolId);
		} else if (toolGroup == MenuOrder.MENU_GROUP_INTERACT) {
			tool = createInteractTool(context, toolGroup.getValue(), toolId,
					toolName);
		} else {
			// For null or NONE, the raw groupType is kept as the item's group id. Calling
			// getValue() on a null toolGroup here would throw NullPointerException.
			if (toolGroup == null || toolGroup == MenuOrder.NONE) {
				tool = createClassTool(context, groupType, toolId,
						toolName);
			} else {
				// Any other matched constant is normalized through getValue(), the same as in the
				// two branches above.
				tool = createClassTool(context, toolGroup.getValue(), toolId,
						toolName);
			}
		}
		return tool;
	}
    
    /**
     * Builds one of the fixed menu tools from hard-coded string and drawable resources. It returns
     * null both for ids that parse to no constant and for constants not listed in the switch.
     * create hands that null straight back to its caller.
     */
    private static ToolItem createCommonTool(Context context, int groupType,
			int toolId) {
        ToolItem tool = null;
		// toolId is read here as a MenuOrder constant, the same enum used for groups. Common tools
		// never consult sIconMap or sNameMap.
		MenuOrder toolId2 = MenuOrder.parseInt(toolId);
		// An id that parses to no MenuOrder constant returns null here; switching on a null enum
		// reference would throw NullPointerException before any case is tried.
		if (toolId2 == null) {
			return null;
		}
		switch (toolId2) {
		// MENU_IMAGE_CONTRACT and MENU_SEND_IMAGE build items that match in label, icon and
		// disabled icon. Only the stored toolId differs.
		case MENU_IMAGE_CONTRACT:
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_quick_transfer_pic,
					R.drawable.control_image_contract,
					R.drawable.control_image_contract_disable);
			break;
			
			case MENU_SEND_IMAGE:
				tool = genToolItem(context, groupType, toolId,
						R.string.tool_tv_quick_transfer_pic,
						R.drawable.control_image_contract,
						R.drawable.control_image_contract_disable);
				break; 

		// Each case passes the string resource first, then the normal icon, then the disabled
		// icon. The overload below resolves the string through getString.
		case MENU_SCREEN_LIVE:
			// 屏幕直播
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_screen_live,
					R.drawable.control_screen_live,
					R.drawable.control_screen_live_disable);
			break;
		case MENU_TRANSFER_FILE_NEW:
			// 传输文件
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_quick_transfer_ppt,
					R.drawable.ic_file_transfer,
					R.drawable.ic_file_transfer_disable);
			break;
		case MENU_OCR:
			// OCR
			tool = genToolItem(context, groupType, toolId,
					R.string.ocr_sidebar_ocr, 
					R.drawable.ic_ocr,
					R.drawable.ic_ocr_disable);
			break;
		case MENU_WIRELESS_MOUSE:
			// 无线鼠标
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_wirelessmouse, 
					R.drawable.control_airmouse,
					R.drawable.control_airmouse_disable);
			
			break;
		case MENU_QUICK_TRANSFER_VIDEO:
			// 快速传输视频
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_quick_transfer_video,
					R.drawable.ic_quick_transfer_video,
					R.drawable.ic_quick_transfer_video_disable);
			break;
		case MENU_PUT_SCREEN:
			// 投屏设置
			tool = genToolItem(context, groupType, toolId,
					R.string.tools_put_screen, 
					R.drawable.icon_put_screen, 
					R.drawable.icon_put_screen_disable);
			break;
		case MENU_LASER_POINTER:
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_laser_pen, 
					R.drawable.control_laser_new,
					R.drawable.control_laser_new_disable);
			break;
		case MENU_BRUSH:
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_brush, 
					R.drawable.control_pen_new,
					R.drawable.control_pen_new_disable);
			break;
		case MENU_MAGNIFYING_GLASS_NEW:
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_magnifying_glass,
					R.drawable.control_magnifying_new,
					R.drawable.control_magnifying_new_disable);
			break;
		case MENU_SPOTLIGHT:
			// 聚光灯
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_spotlight,
					R.drawable.control_spotlight_new,
					R.drawable.control_spotlight_new_disable);
			break;
		case MENU_AI_ASSISTANT:
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_ai,
					R.drawable.ai_assistant_off,
					R.drawable.ai_assistant_disable);
			// Gives this item a separate selected icon on top of the normal and disabled icons set
			// by genToolItem. This call relies on genToolItem having returned an item.
			tool.setSelectedIcon(R.drawable.ai_assistant_on);
			break;
		case MENU_RECORD_LESSON:
			// 录课（本地播放）
			tool = genToolItem(context, groupType, toolId,
					R.string.lesson_record,
					R.drawable.lesson_ic_tool,
					R.drawable.lesson_ic_tool);
			// Both the normal and the disabled icon are the same drawable, so this item looks the
			// same whether or not it is disabled.
			break;
		case MENU_BLACKBOARD:
			// 黑板
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_black_board,
					R.drawable.blackboard_new,
					R.drawable.blackboard_new_disable);
			// The selected icon is the same drawable as the normal icon. Only the label changes in
			// the selected state, to the tool_close string.
			tool.setSelectedIcon(R.drawable.blackboard_new);
			tool.setSelectedName(getString(context, R.string.tool_close));
			break;
		// MENU_ENCOURAGE_V3, MENU_ENCOURAGE_NEW and MENU_ENCOURAGE all build the same label and
		// the same two icons. Only the toolId stored on the item differs.
		case MENU_ENCOURAGE_V3:
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_encourage,
					R.drawable.control_icon_applause_new, 
					R.drawable.control_icon_applause_new_disable);
			break;
		case MENU_ENCOURAGE_NEW:
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_encourage,
					R.drawable.control_icon_applause_new, 
					R.drawable.control_icon_applause_new_disable);
			break;
		case MENU_ENCOURAGE:
			// 鼓励&掌声
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_encourage,
					R.drawable.control_icon_applause_new, 
					R.drawable.control_icon_applause_new_disable);
			break;
		// Passing 0 as the disabled icon means no disabled drawable resource is recorded for this
		// item.
		case MENU_AIR_MOUSE:
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_airmouse,
					R.drawable.othertool_audio_record,
					0);
			break;
		case MENU_BLACK_SCREEN:
			//黑屏
			tool = genToolItem(context, groupType, toolId,
					R.string.tool_tv_black_screen,
					R.drawable.control_error_new, 
					R.drawable.control_black_screen_disable);
			// Black screen also has a selected state, with a pressed icon and the tool_close
			// label. Like every getString result, that label is null if the lookup throws.
			tool.setSelectedIcon(R.drawable.control_error_new_pressed);
			tool.setSelectedName(getString(context, R.string.tool_close));
			break;
		// Any other parsed constant, including group constants such as MENU_GROUP itself, leaves
		// tool null.
		default:
			break;
		}
		return tool;
	}
	
	/**
	 * Builds a subject or class tool purely from the two tables. The label comes from sNameMap or
	 * else defaultToolName, the icon comes from sIconMap (0 when missing), and the disabled icon
	 * is always 0. For example, CONTROL_M2P_DICE.getValue() gives the dice string and the
	 * quick_dice drawable. An unmapped id gives defaultToolName with icon 0.
	 */
	private static ToolItem createClassTool(Context context,
			int groupId, int toolId, String defaultToolName) {
		return genToolItem(groupId, toolId,
				getNameById(context, toolId, defaultToolName),
				getIconById(toolId), 0);
	}

	/**
	 * Builds an interactive-class tool. Only the four ids mapped at the top of the static
	 * initializer prefer the local string. Any other interact id keeps the caller-supplied name,
	 * even if sNameMap happens to hold an entry for it.
	 */
	private static ToolItem createInteractTool(Context context,
			int groupId, int toolId, String defaultToolName) {
		// The flag is built with short-circuit ||, so once one id matches, the remaining
		// comparisons are skipped. The final value is true exactly when toolId equals one of the
		// four constants.
		boolean useLocalNamePrior = false;
		useLocalNamePrior = useLocalNamePrior
				|| (toolId == PPTShellInteractClassTypeOrder.INTERACTCLASS_PUSHSCREEN
						.getValue());
		useLocalNamePrior = useLocalNamePrior
				|| (toolId == PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING
						.getValue());
		useLocalNamePrior = useLocalNamePrior
				|| (toolId == PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER
						.getValue());
		useLocalNamePrior = useLocalNamePrior
				|| (toolId == PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT
						.getValue());

		String toolName = "";
		// Each of the four ids has a name entry, so for them the resource string replaces
		// defaultToolName.
		if (useLocalNamePrior) {
			toolName = getNameById(context, toolId, defaultToolName);
		} else {
			// A non-priority id shows the name exactly as passed, including null or an empty
			// string.
			toolName = defaultToolName;
		}
		// The icon is looked up the same way as for class tools, so an id missing from sIconMap
		// gets icon 0.
		return genToolItem(groupId, toolId, toolName,
				getIconById(toolId), 0);
	}

	/**
	 * Returns a drawable id, or 0 for an unmapped id. It does not throw for unknown ids.
	 */
	private static int getIconById(int toolId) {
		// SparseIntArray.get returns 0 for a missing key, so 0 doubles as "no icon" for every
		// caller.
		return sIconMap.get(toolId);
	}

	/**
	 * Resolves a label. A mapped resource id goes through getString; otherwise defaultToolName is
	 * returned unchanged.
	 */
	private static String getNameById(Context context, int toolId,
			String defaultToolName) {
		// For example, INTERACTCLASS_ANSWER.getValue() gives R.string.race_answer, while an id
		// never put in the static block gives 0.
		int id = sNameMap.get(toolId);
		// 0 is the missing-key result and is not a valid Android resource id, so it marks "no
		// local name".
		if (id != 0) {
			// Once a mapping exists, defaultToolName is not used, even if getString returns null
			// because the lookup threw.
			return getString(context, id);
		}
		return defaultToolName;
	}

	/**
	 * Overload for the fixed menu tools. It resolves the string resource against the context first
	 * and then delegates to the String overload, so a failed lookup yields an item whose name is
	 * null.
	 */
	private static ToolItem genToolItem(Context context, int groupType,
			int toolId, @StringRes int toolName, @DrawableRes int icon,
			@DrawableRes int disableIcon) {
		return genToolItem(groupType, toolId,
				getString(context, toolName), icon, disableIcon);
	}

	/**
	 * Every path in this class assembles its item here, so a change to this builder chain affects
	 * all tools.
	 */
	private static ToolItem genToolItem(int groupType, int toolId,
			String toolName, @DrawableRes int icon, @DrawableRes int disableIcon) {
		// isEnable is set to true for each item built here. disableIcon only records which
		// drawable belongs to the disabled state, and 0 means none.
		return ToolItem.newToolItem().toolId(toolId)
				.groupId(groupType).toolName(toolName).icon(icon)
				.isEnable(true).disableIcon(disableIcon).build();
	}

	/**
	 * Wraps Context.getString so that any exception becomes a null return instead of propagating.
	 * This covers a NullPointerException from a null context and Resources.NotFoundException for
	 * an unknown id.
	 */
	private static String getString(Context context, @StringRes int id) {
		String value = null;
		try {
			value = context.getString(id);
		} catch (Exception e) {
			// empty catch block
		}
		// Returns either the resolved text or null if the lookup threw.
		return value;
	}
    
}
