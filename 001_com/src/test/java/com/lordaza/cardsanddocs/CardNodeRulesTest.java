package com.lordaza.cardsanddocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.lordaza.utils.model.singleModel.NodeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardNodeRulesTest {

    private static NodeModel node(String json) {
        return new Gson().fromJson(json, NodeModel.class);
    }

    private static List<String> names(List<NodeModel> nodes) {
        List<String> names = new ArrayList<>();
        for (NodeModel n : nodes) names.add(n.getNodeName());
        return names;
    }

    @Test
    public void unsortedComesFirstAndTheBinLastWithTheRestByName() {
        List<NodeModel> drawers = new ArrayList<>();
        drawers.add(node("{uuid:'1',nodeName:'Bin',category:'Bin'}"));
        drawers.add(node("{uuid:'2',nodeName:'travel',category:'Drawer'}"));
        drawers.add(node("{uuid:'3',nodeName:'Unsorted',category:'Unsorted'}"));
        drawers.add(node("{uuid:'4',nodeName:'Home',category:'Drawer'}"));
        drawers.add(node("{uuid:'5',nodeName:'Messages',category:'Messages'}"));
        Collections.sort(drawers);
        assertEquals(List.of("Unsorted", "Home", "Messages", "travel", "Bin"), names(drawers));

        // A new drawer goes to its sorted place, still before the Bin
        assertEquals(2, CardNodeUtils.insertSorted(drawers, node("{uuid:'6',nodeName:'Kids',category:'Drawer'}")));
        assertEquals("Bin", drawers.get(drawers.size() - 1).getNodeName());
    }

    @Test
    public void theTreeFillsTheListedDrawersTwoLevelsDeep() {
        // getList: drawers without children; getTree: the whole tree
        NodeModel listed = node("{uuid:'r',childNodes:[{uuid:'d1',nodeName:'Travel'},"
                + "{uuid:'d2',nodeName:'Home',childNodes:[{uuid:'f2',nodeName:'Bills'}]},{uuid:'d3',nodeName:'Gone'}]}");
        NodeModel tree = node("{uuid:'r',childNodes:["
                + "{uuid:'d1',nodeName:'Travel',childNodes:[{uuid:'f1',nodeName:'Passports',childNodes:[{uuid:'x',nodeName:'Scan'}]}]},"
                + "{uuid:'d2',nodeName:'Home',childNodes:[{uuid:'f2',nodeName:'Bills',childNodes:[{uuid:'y',nodeName:'Gas'}]}]}]}");
        CardNodeUtils.mergeChildNodes(tree, listed.getChildNodes());

        NodeModel travel = listed.getChildNodes().get(0);
        assertEquals("Passports", travel.getChildNodes().get(0).getNodeName());
        assertEquals("Scan", travel.getChildNodes().get(0).getChildNodes().get(0).getNodeName());
        // A drawer that already had its folders keeps them and gets their files
        assertEquals("Gas", listed.getChildNodes().get(1).getChildNodes().get(0).getChildNodes().get(0).getNodeName());
        // A drawer missing from the tree is left as it was
        assertNull(listed.getChildNodes().get(2).getChildNodes());
    }
}
